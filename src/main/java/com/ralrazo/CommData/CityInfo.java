package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A weather city with its stored weather texts and its province.
 */
public class CityInfo extends CityWeatherJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provName;

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getCityCode() {
		return getCode();
	}

	public String getCityName() {
		return getName();
	}

	public int getCityId() {
		return getId();
	}

	/** The city's time zone from its stored sun times (e.g. "8"), "" when unknown. */
	public String getGmt() {
		SunInfo sun = new SunInfo();
		return getSunJson() != null && sun.setJsonString(getSunJson()) ? sun.getGMT() : "";
	}

	/** Six-hour forecasts cover the home country's cities; a foreign city's code starts with 2. */
	public boolean isSixHourSupported() {
		return !getCode().startsWith("2");
	}

	/** The stored day forecast, null when the city has none. */
	public ForecastList getForecastList() {
		DayWeatherInfo info = new DayWeatherInfo();
		return info.setJsonString(getDayWeatherJson()) ? new ForecastList(info) : null;
	}

	/** The stored now-weather's date, sun times and time zone, null when the city has none. */
	public CityWeatherExtra getWeatherExtra() {
		return CityWeatherExtra.from(getNowWeatherJson(), getSunJson());
	}

}
