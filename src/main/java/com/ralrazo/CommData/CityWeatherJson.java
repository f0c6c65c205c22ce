/*
 * Holds one stored city as plain fields, with the weather texts kept unparsed;
 * CityWeatherInfo.setCityJson and the CityInfo subclass read the now, day, sun and PM texts into
 * beans when needed. Each setter stores its value as given, with no check, so an empty or broken
 * text is only noticed when a reader parses it. Being Serializable, the whole row, texts included,
 * can be passed along as one value.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

/**
 * A weather city as stored in User.db ListWeathInfo: id, name, code, sort, GPS flag (2 = located) and the weather JSON texts with their save times.
 */
public class CityWeatherJson implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id; CityWeatherInfo.setId writes here.
	 */
	private int id;
	private String name;
	private String code;
	/**
	 * Sort is stored and returned as given; nothing here keeps it unique.
	 */
	private int sort;
	private int fromGps;
	/**
	 * Latitude and longitude start at 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Each weather text has a time field next to it holding when it was saved, except ybtxJson,
	 * which has none.
	 */
	private String dayWeatherJson;
	private String dayWeatherTime;
	/**
	 * Read by CityWeatherInfo into its real-time bean and by CityWeatherExtra.from for the stored
	 * date and today's weather.
	 */
	private String nowWeatherJson;
	private String nowWeatherTime;
	private String indexJson;
	private String indexTime;
	private String warningJson;
	private String warnTime;
	/**
	 * Gives the city's time zone and sun times; CityWeatherInfo uses them to decide night and to
	 * find the city's clock.
	 */
	private String sunJson;
	private String sunTime;
	/**
	 * Parsed into a PMIndex, which is dropped when the text does not parse.
	 */
	private String pMJson;
	private String pMTime;
	private String windJson;
	private String windTime;
	private String ybtxJson;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The code CityInfo.isSixHourSupported checks for a leading 2.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFromGps() {
		return fromGps;
	}

	public void setFromGps(int fromGps) {
		this.fromGps = fromGps;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDayWeatherJson() {
		return dayWeatherJson;
	}

	public void setDayWeatherJson(String dayWeatherJson) {
		this.dayWeatherJson = dayWeatherJson;
	}

	public String getDayWeatherTime() {
		return dayWeatherTime;
	}

	public void setDayWeatherTime(String dayWeatherTime) {
		this.dayWeatherTime = dayWeatherTime;
	}

	public String getNowWeatherJson() {
		return nowWeatherJson;
	}

	public void setNowWeatherJson(String nowWeatherJson) {
		this.nowWeatherJson = nowWeatherJson;
	}

	public String getNowWeatherTime() {
		return nowWeatherTime;
	}

	public void setNowWeatherTime(String nowWeatherTime) {
		this.nowWeatherTime = nowWeatherTime;
	}

	public String getIndexJson() {
		return indexJson;
	}

	public void setIndexJson(String indexJson) {
		this.indexJson = indexJson;
	}

	public String getIndexTime() {
		return indexTime;
	}

	public void setIndexTime(String indexTime) {
		this.indexTime = indexTime;
	}

	public String getWarningJson() {
		return warningJson;
	}

	public void setWarningJson(String warningJson) {
		this.warningJson = warningJson;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getSunJson() {
		return sunJson;
	}

	public void setSunJson(String sunJson) {
		this.sunJson = sunJson;
	}

	public String getSunTime() {
		return sunTime;
	}

	public void setSunTime(String sunTime) {
		this.sunTime = sunTime;
	}

	public String getPMJson() {
		return pMJson;
	}

	public void setPMJson(String pMJson) {
		this.pMJson = pMJson;
	}

	public String getPMTime() {
		return pMTime;
	}

	public void setPMTime(String pMTime) {
		this.pMTime = pMTime;
	}

	public String getWindJson() {
		return windJson;
	}

	public void setWindJson(String windJson) {
		this.windJson = windJson;
	}

	public String getWindTime() {
		return windTime;
	}

	public void setWindTime(String windTime) {
		this.windTime = windTime;
	}

	public String getYbtxJson() {
		return ybtxJson;
	}

	public void setYbtxJson(String ybtxJson) {
		this.ybtxJson = ybtxJson;
	}

}
