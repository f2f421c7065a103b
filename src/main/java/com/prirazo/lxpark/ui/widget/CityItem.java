package com.prirazo.lxpark.ui.widget;

/**
 * One city of the city list: its name, the name's pinyin (for sorting and the letter index) and its
 * position.
 */
public class CityItem implements ContactItemInterface {

	private String name;
	private String pinyin;
	private Double latitude;
	private Double longitude;

	public CityItem(String name, String pinyin, Double latitude, Double longitude) {
		this.name = name;
		this.pinyin = pinyin;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String getItemForIndex() {
		return pinyin;
	}

	@Override
	public String getDisplayInfo() {
		return name;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
