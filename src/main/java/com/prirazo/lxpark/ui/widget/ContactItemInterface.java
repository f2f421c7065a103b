package com.prirazo.lxpark.ui.widget;

/**
 * An entry of an alphabetical list with an index (the city list built by bean.CityData).
 */
public interface ContactItemInterface {

	/** The text the list sorts and indexes by (the pinyin of the name). */
	String getItemForIndex();

	/** The text shown in the list (the name). */
	String getDisplayInfo();
}
