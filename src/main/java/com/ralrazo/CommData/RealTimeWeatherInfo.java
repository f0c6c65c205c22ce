package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The current weather of a city, read from the strNowweathJson column: the type-100 item of the
 * weather answer ({now{temp, desc{title}}, today{dayid, nightid}, summary{right{pubdate, date}}}),
 * with the "windHumidity" of a type-110 item added when the answer holds one.
 */
public class RealTimeWeatherInfo {

	private String nowWeather = "";
	private int weatherCode = -1;
	private String tempValue = "";
	private String wind = "";
	private String humidity = "";
	private String uv = "";
	private String publishTime = "";
	private String publishDate = "";

	public boolean setJsonString(String json) {
		try {
			JSONObject j = new JSONObject(json);
			JSONObject now = j.optJSONObject("now");
			if (now != null) {
				tempValue = now.optString("temp", "");
				JSONObject desc = now.optJSONObject("desc");
				if (desc != null) {
					nowWeather = desc.optString("title", "");
				}
			}
			JSONObject today = j.optJSONObject("today");
			if (today != null) {
				weatherCode = today.optInt("dayid", -1);
			}
			JSONObject summary = j.optJSONObject("summary");
			JSONObject right = summary == null ? null : summary.optJSONObject("right");
			if (right != null) {
				publishTime = right.optString("pubdate", "");
				publishDate = right.optString("date", "");
			}
			JSONObject wh = j.optJSONObject("windHumidity");
			if (wh != null) {
				wind = wh.optString("wind", "");
				humidity = wh.optString("humidity", "");
			}
			uv = j.optString("uv", "");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isNullData() {
		return TextUtils.isEmpty(nowWeather) && TextUtils.isEmpty(tempValue);
	}

	public String getNowWeather() {
		return nowWeather;
	}

	public int getWeatherCode() {
		return weatherCode;
	}

	public String getTempValue() {
		return tempValue;
	}

	/** The temperature with its unit, as titles show it. */
	public String getTemp() {
		return TextUtils.isEmpty(tempValue) ? "" : tempValue + "℃";
	}

	public String getWind() {
		return wind;
	}

	public String getHumidityValue() {
		return humidity;
	}

	public String getUv() {
		return uv;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getPublishDate() {
		return publishDate;
	}
}
