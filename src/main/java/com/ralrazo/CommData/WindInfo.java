package com.ralrazo.CommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * The wind forecast of a city by day, read from the strWindJson column, which holds the same
 * type-200 item as the day forecast: {future{items[{winds{grade, direction}}]}}. The answer gives
 * one wind per day, so day and night hold the same values.
 */
public class WindInfo {

	private int id;
	private String cityCode = "";
	private Vector<DayWind> days = new Vector<DayWind>();

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public Vector<DayWind> getDays() {
		return days;
	}

	/** The day wind of day index (1 is today), direction then strength; "" when absent. */
	public String getDayWindInfo(int index) {
		if (index < 0 || index >= days.size()) {
			return "";
		}
		DayWind d = days.get(index);
		return d.daywinddir + d.daywindpwd;
	}

	public boolean setJsonString(String json) {
		days.clear();
		try {
			JSONObject future = new JSONObject(json).optJSONObject("future");
			JSONArray items = future == null ? null : future.optJSONArray("items");
			if (items == null) {
				return false;
			}
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				JSONObject winds = item == null ? null : item.optJSONObject("winds");
				DayWind d = new DayWind();
				if (winds != null) {
					d.daywinddir = d.nightwinddir = winds.optString("direction", "");
					d.daywindpwd = d.nightwindpwd = winds.optString("grade", "");
				}
				days.add(d);
			}
			return !days.isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	public static class DayWind {
		public String daywinddir = "";
		public String daywindpwd = "";
		public String nightwinddir = "";
		public String nightwindpwd = "";
	}
}
