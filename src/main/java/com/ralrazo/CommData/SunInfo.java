package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Time zone, sunrise and sunset of a weather city, kept as the JSON text of the strSunJson column:
 * {"gmt":"8","sunrise":"06:12","sunset":"18:40"}. The same text is written and read here.
 */
public class SunInfo {

	private String gmt = "";
	private String sunrise = "";
	private String sunset = "";

	public String getGMT() {
		return gmt;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void set(String gmt, String sunrise, String sunset) {
		this.gmt = gmt == null ? "" : gmt;
		this.sunrise = sunrise == null ? "" : sunrise;
		this.sunset = sunset == null ? "" : sunset;
	}

	public boolean setJsonString(String json) {
		try {
			JSONObject j = new JSONObject(json);
			set(j.optString("gmt", ""), j.optString("sunrise", ""), j.optString("sunset", ""));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String toJsonString() {
		try {
			return new JSONObject().put("gmt", gmt).put("sunrise", sunrise).put("sunset", sunset).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
