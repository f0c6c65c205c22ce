package com.ralrazo.CommData;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What a city's stored weather tells beside its forecast: the date and server time of the stored
 * now-weather (the type-100 item of strNowweathJson: summary.right.date/sysdate, today.climate and
 * today.temp) and, from strSunJson, the sunrise, the sunset and the city's time zone.
 */
public class CityWeatherExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dateString = "";
	private String sysDate = "";
	private String weatherText = "";
	private String temperatureRange = "";
	private String gmt = "";
	private String sunrise = "";
	private String sunset = "";

	/** Null when the city has no stored now-weather. */
	public static CityWeatherExtra from(String nowWeatherJson, String sunJson) {
		try {
			JSONObject now = new JSONObject(nowWeatherJson);
			CityWeatherExtra extra = new CityWeatherExtra();
			JSONObject summary = now.optJSONObject("summary");
			JSONObject right = summary == null ? null : summary.optJSONObject("right");
			if (right != null) {
				extra.dateString = right.optString("date", "");
				extra.sysDate = right.optString("sysdate", "");
			}
			JSONObject today = now.optJSONObject("today");
			if (today != null) {
				extra.weatherText = today.optString("climate", "");
				extra.temperatureRange = today.optString("temp", "");
			}
			SunInfo sun = new SunInfo();
			if (sunJson != null && sun.setJsonString(sunJson)) {
				extra.gmt = sun.getGMT();
				extra.sunrise = sun.getSunrise();
				extra.sunset = sun.getSunset();
			}
			return extra;
		} catch (Exception e) {
			return null;
		}
	}

	/** The city's time zone (hours from GMT), "" when unknown. */
	public String getExtraValue() {
		return gmt;
	}

	/** The date of the stored weather, null when it has none. */
	public Date getDate() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateString);
		} catch (Exception e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	public String getDateString() {
		return dateString;
	}

	/** yyyy-MM-dd HH:mm:ss, the server's time when the weather was sent. */
	public String getSysDate() {
		return sysDate;
	}

	public String getWeatherText() {
		return weatherText;
	}

	/** low~high℃ */
	public String getTemperatureRange() {
		return temperatureRange;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}
}
