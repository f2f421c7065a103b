package com.prirazo.lxpark.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin of Chinese text, used to sort and index the city list.
 */
public class PinYin {

	/**
	 * Characters whose reading in place names is not the first one pinyin4j lists (长沙, 重庆,
	 * 厦门, 蚌埠, 成都). Used only when pinyin4j lists that reading too.
	 */
	private static final Map<Character, String> PLACE_READINGS = new HashMap<Character, String>();

	static {
		PLACE_READINGS.put('长', "chang");
		PLACE_READINGS.put('重', "chong");
		PLACE_READINGS.put('厦', "xia");
		PLACE_READINGS.put('蚌', "beng");
		PLACE_READINGS.put('都', "du");
	}

	/**
	 * Full pinyin of str in lower case without tones and without separators ("深圳" gives
	 * "shenzhen"; ü is written v). A character with several readings takes its place-name reading
	 * (PLACE_READINGS) or else the first one that pinyin4j lists. Characters that are not Chinese
	 * are kept as they are. null gives "".
	 */
	public static String getPinYin(String str) {
		if (str == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(reading(c, pinyins));
			} else {
				// Not a Chinese character (or one pinyin4j does not know).
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String reading(char c, String[] pinyins) {
		String preferred = PLACE_READINGS.get(c);
		if (preferred != null) {
			for (String pinyin : pinyins) {
				if (preferred.equals(pinyin)) {
					return preferred;
				}
			}
		}
		return pinyins[0];
	}
}
