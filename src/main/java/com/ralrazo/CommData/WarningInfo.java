/*
 * Holds one weather warning of a city as strings. The fields are set one at a time through the
 * setters, or all at once by setJsonString, which maps the server's keys (defend, pubtime, icon)
 * onto fields with other names.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A weather warning of a city.
 */
public class WarningInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String weather = "";
	private String color = "";
	private String content = "";
	private String guide = "";
	private String time = "";
	private String weatherNo = "";

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeatherNo() {
		return weatherNo;
	}

	public void setWeatherNo(String weatherNo) {
		this.weatherNo = weatherNo;
	}

	/**
	 * Reads one warning of the weather server: {title, content, defend, pubtime, color, icon}.
	 */
	public boolean setJsonString(String json) {
		try {
			// Text that is not a JSON object throws here, before any field is written, so the
			// warning keeps its previous values and false is returned.
			org.json.JSONObject j = new org.json.JSONObject(json);
			// Every field is overwritten, with "" for an absent key, so a valid object replaces
			// the whole warning.
			weather = j.optString("title", "");
			content = j.optString("content", "");
			guide = j.optString("defend", "");
			time = j.optString("pubtime", "");
			color = j.optString("color", "");
			weatherNo = j.optString("icon", "");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
