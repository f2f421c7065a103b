/*
 * Builds city lists for a city picker from two sources. The JSON text held in cityJson is parsed
 * into CityItem objects that carry a pinyin key and coordinates. Four parallel static arrays of
 * hot cities are turned into one map per city. cityJson must hold the city JSON before
 * getSampleContactList runs, since that list is built only from it.
 */
package com.prirazo.lxpark.bean;

import com.prirazo.lxpark.R;
import com.prirazo.lxpark.ui.widget.CityItem;
import com.prirazo.lxpark.ui.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityData {
	/**
	 * Shared, mutable input for getSampleContactList; it is read again on each call, so whatever
	 * was assigned last is what gets parsed.
	 */
	public static String cityJson = "";

	/**
	 * Reads provinces, each with a nested cities array, then municipalities, then other, and
	 * appends one CityItem per entry in that order; the list is not sorted here. A JSONException
	 * stops the parse but keeps the items already added, and that partial list is returned.
	 */
	public static List<ContactItemInterface> getSampleContactList() {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();

		try {
			JSONObject object = new JSONObject(cityJson);

			//更新provinces数据
			JSONArray provinces = object.getJSONArray("provinces");
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject json = provinces.getJSONObject(i);
				JSONArray cities = json.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					JSONObject city = cities.getJSONObject(j);
					String cityName = city.getString("n");
					String lnglat = city.getString("g");
					// Each g value holds longitude first, then latitude, and the latitude may
					// carry extra text after a '|'; e.g. "116.4,39.9|x" gives longitude 116.4 and
					// latitude 39.9. g must contain a comma and numeric parts, or an unchecked
					// exception leaves the method, since only JSONException is caught.
					String[] citylatlngstr = lnglat.split(",");
					Double longitude = Double.parseDouble(citylatlngstr[0]);
					String latstr = citylatlngstr[1];
					String[] latstrs = latstr.split("\\|");
					Double latitude = Double.parseDouble(latstrs[0]);
					// CityItem takes latitude before longitude, the reverse of the order in g.
					list.add(new CityItem(cityName, PinYin.getPinYin(cityName), latitude, longitude));
				}
			}

			//更新municipalities数据
			JSONArray municipalities = object.getJSONArray("municipalities");
			for (int i = 0; i < municipalities.length(); i++) {
				JSONObject json = municipalities.getJSONObject(i);
				String cityName = json.getString("n");
				String lnglat = json.getString("g");
				String[] citylatlngstr = lnglat.split(",");
				Double longitude = Double.parseDouble(citylatlngstr[0]);
				String latstr = citylatlngstr[1];
				String[] latstrs = latstr.split("\\|");
				Double latitude = Double.parseDouble(latstrs[0]);
				list.add(new CityItem(cityName, PinYin.getPinYin(cityName), latitude, longitude));
			}

			//更新other数据
			JSONArray other = object.getJSONArray("other");
			for (int i = 0; i < other.length(); i++) {
				JSONObject json = other.getJSONObject(i);
				String cityName = json.getString("n");
				String lnglat = json.getString("g");
				String[] citylatlngstr = lnglat.split(",");
				Double longitude = Double.parseDouble(citylatlngstr[0]);
				String latstr = citylatlngstr[1];
				String[] latstrs = latstr.split("\\|");
				Double latitude = Double.parseDouble(latstrs[0]);
				list.add(new CityItem(cityName, PinYin.getPinYin(cityName), latitude, longitude));
			}
		} catch (JSONException e) {
			// The error is only printed, so the caller cannot tell a partial list from a full one.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Parallel arrays: index i in hotcity_ids, hotcity_texts, hotcity_latitude and
	 * hotcity_longitude describes the same city, so all four must keep the same length and order.
	 */
	public static int[] hotcity_ids={
			R.id.hot_city_beijing,
			R.id.hot_city_shanghai,
			R.id.hot_city_guangzhou,
			R.id.hot_city_shenzheng,
			R.id.hot_city_chengdu,
			R.id.hot_city_nanjing,
			R.id.hot_city_chongqing,
			R.id.hot_city_xian,
			R.id.hot_city_xiamen
	};
	public static String[] hotcity_texts={
			"北京",
			"上海",
			"广州",
			"深圳",
			"成都",
			"南京",
			"重庆",
			"西安",
			"厦门",
	};
	public static Double[] hotcity_latitude={39.929986,31.249162,23.120049,22.546054,30.679943,32.057236,29.544606,34.2778,24.489231};
	public static Double[] hotcity_longitude={116.395645,121.487899,113.30765,114.025974,104.067923,118.778074,106.530635,108.953098,118.103886};

	/**
	 * Builds a fresh list with one map per hot city under the keys id, name, latitude and
	 * longitude. The loop bound comes from hotcity_ids, so a shorter text or coordinate array
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	public static List<Map<String, Object>> initHotcitys() {
		List<Map<String, Object>> hotcitys=new ArrayList<Map<String, Object>>();
		for (int i = 0; i < hotcity_ids.length; i++) {
			Map<String, Object> city=new HashMap<String, Object>();
			city.put("id", hotcity_ids[i]);
			city.put("name",hotcity_texts[i]);
			city.put("latitude",hotcity_latitude[i]);
			city.put("longitude",hotcity_longitude[i]);
			hotcitys.add(city);
		}
		return hotcitys;
	}
}
