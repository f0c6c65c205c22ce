package com.ralrazo.CommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * The day forecast of a city, read from the strweathJson column: the type-200 item of the weather
 * answer, {future{items[{date, dateName, temp{low, height}, climate{id, name}, nightClimate{id,
 * name}, winds{grade, direction}}]}}. Item 0 is yesterday and item 1 today, as the readers expect.
 */
public class DayWeatherInfo {

	private Vector<DayInfo> days = new Vector<DayInfo>();

	public Vector<DayInfo> getDays() {
		return days;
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
				if (item != null) {
					days.add(new DayInfo(item));
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static class TempInfo {
		public String strDayTemp = "";
		public String strNightTemp = "";
		public String strDayWeather = "";
		public String strNightWeather = "";
		public int dayid = -1;
		public int nightid = -1;
	}

	public static class DayInfo {
		/** yyyy-MM-dd */
		public String date = "";
		/** M/d */
		public String date2 = "";
		/** the day's name (yesterday, today, a weekday) */
		public String week = "";
		/** the day's weather text, "A转B" when day and night differ */
		public String info = "";
		/** low~high */
		public String tempOrg = "";
		/** low~high℃ */
		public String temperature = "";
		public TempInfo tempInfo = new TempInfo();

		public DayInfo() {
		}

		DayInfo(JSONObject item) {
			date = item.optString("date", "");
			String[] parts = date.split("-");
			if (parts.length == 3) {
				date2 = Integer.parseInt(parts[1]) + "/" + Integer.parseInt(parts[2]);
			}
			week = item.optString("dateName", "");
			JSONObject temp = item.optJSONObject("temp");
			if (temp != null) {
				tempInfo.strNightTemp = temp.optString("low", "");
				tempInfo.strDayTemp = temp.optString("height", "");
				tempOrg = tempInfo.strNightTemp + "~" + tempInfo.strDayTemp;
				temperature = tempOrg + "℃";
			}
			JSONObject climate = item.optJSONObject("climate");
			if (climate != null) {
				tempInfo.dayid = climate.optInt("id", -1);
				tempInfo.strDayWeather = climate.optString("name", "");
			}
			JSONObject night = item.optJSONObject("nightClimate");
			if (night != null) {
				tempInfo.nightid = night.optInt("id", -1);
				tempInfo.strNightWeather = night.optString("name", "");
			}
			info = tempInfo.strDayWeather;
			if (night != null && !tempInfo.strNightWeather.equals(tempInfo.strDayWeather)) {
				info = tempInfo.strDayWeather + "转" + tempInfo.strNightWeather;
			}
		}
	}
}
