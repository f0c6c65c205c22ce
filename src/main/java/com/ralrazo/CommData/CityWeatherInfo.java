/*
 * Wraps a stored city row and the beans parsed from its JSON texts, so callers read a city's
 * weather through one object. setCityJson is the one place that fills the beans; id, code, name
 * and times come from the row, weather values from the beans. isNight and isBeforeDawn compare the
 * city's current minute of day with the sun bean's sunrise and sunset, and getWeatherImg uses
 * isNight to pick a day or night icon.
 */
package com.ralrazo.CommData;

import android.text.TextUtils;

import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.util.CalendarUtils;

import java.util.Calendar;

/**
 * A weather city of the user's list with its stored weather: the row (CityWeatherJson) and the
 * beans read from its JSON columns. The mode tells who made it (0 the app, 1 a widget, 2 the
 * notification bar); it changes nothing in what is read.
 */
public class CityWeatherInfo {

	private final int mode;
	private CityWeatherJson cityInfo = new CityWeatherJson();
	/**
	 * The beans start empty so getters work before setCityJson is called; pmIndex alone starts
	 * null.
	 */
	private RealTimeWeatherInfo realTimeWeather = new RealTimeWeatherInfo();
	private DayWeatherInfo weatherInfo = new DayWeatherInfo();
	private PMIndex pmIndex = null;
	private SunInfo sunInfo = new SunInfo();
	/** 0 idle; callers use 3 for updating and 4 for a failed update */
	private int updateState = 0;

	public CityWeatherInfo() {
		this(0);
	}

	public CityWeatherInfo(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Beans are rebuilt before parsing so nothing from the previous city's texts survives; a null
	 * row is swapped for an empty one.
	 */
	public void setCityJson(CityWeatherJson json) {
		cityInfo = json == null ? new CityWeatherJson() : json;
		realTimeWeather = new RealTimeWeatherInfo();
		weatherInfo = new DayWeatherInfo();
		sunInfo = new SunInfo();
		pmIndex = null;
		if (!TextUtils.isEmpty(cityInfo.getNowWeatherJson())) {
			realTimeWeather.setJsonString(cityInfo.getNowWeatherJson());
		}
		if (!TextUtils.isEmpty(cityInfo.getDayWeatherJson())) {
			weatherInfo.setJsonString(cityInfo.getDayWeatherJson());
		}
		if (!TextUtils.isEmpty(cityInfo.getSunJson())) {
			sunInfo.setJsonString(cityInfo.getSunJson());
		}
		// pmIndex is kept only when its text parses, so null means no PM data or unreadable PM
		// data.
		if (!TextUtils.isEmpty(cityInfo.getPMJson())) {
			PMIndex pm = new PMIndex();
			if (pm.setJsonString(cityInfo.getPMJson())) {
				pmIndex = pm;
			}
		}
	}

	public CityWeatherJson getCityInfo() {
		return cityInfo;
	}

	public int getId() {
		return cityInfo.getId();
	}

	/**
	 * Writes into the current row, the same object getCityInfo returns.
	 */
	public void setId(int id) {
		cityInfo.setId(id);
	}

	public String getCityCode() {
		return cityInfo.getCode();
	}

	public String getCityName() {
		return cityInfo.getName();
	}

	public int getSort() {
		return cityInfo.getSort();
	}

	/** 2 for the located city */
	public int getFromGps() {
		return cityInfo.getFromGps();
	}

	public String getNowWeatherTime() {
		return cityInfo.getNowWeatherTime();
	}

	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}

	public RealTimeWeatherInfo getRealTimeWeather() {
		return realTimeWeather;
	}

	public DayWeatherInfo getWeatherInfo() {
		return weatherInfo;
	}

	public PMIndex getPmIndex() {
		return pmIndex;
	}

	public SunInfo getSunInfo() {
		return sunInfo;
	}

	public String getCityGMT() {
		return sunInfo.getGMT();
	}

	public String getTemperature() {
		return realTimeWeather.getTemp();
	}

	public int getWeatherImg() {
		return CityRepository.getWeatherIcon(realTimeWeather.getNowWeather(),
				realTimeWeather.getWeatherCode(), isNight());
	}

	public String getPublishTime() {
		return realTimeWeather.getPublishTime();
	}

	public String getPublishDate() {
		return realTimeWeather.getPublishDate();
	}

	/**
	 * True only when there is no real-time weather and no day forecast either.
	 */
	public boolean isNullData() {
		return realTimeWeather.isNullData() && weatherInfo.getDays().isEmpty();
	}

	public boolean hasCityWeatherInfo() {
		return !isNullData();
	}

	/** Night is before sunrise or from sunset on, in the city's time zone (06:00/18:00 unknown). */
	public boolean isNight() {
		// Example: sunrise "05:30" gives 330 and sunset "19:10" gives 1150; at 22:00 now is 1320,
		// not below 330 but at least 1150, so it is night.
		int now = minuteOfDay();
		return now < toMinutes(sunInfo.getSunrise(), 6 * 60) || now >= toMinutes(sunInfo.getSunset(), 18 * 60);
	}

	public boolean isBeforeDawn() {
		return minuteOfDay() < toMinutes(sunInfo.getSunrise(), 6 * 60);
	}

	private int minuteOfDay() {
		Calendar c = Calendar.getInstance();
		// Without a known zone the device's own clock is used.
		if (!TextUtils.isEmpty(sunInfo.getGMT())) {
			c.setTime(CalendarUtils.nowInZone(sunInfo.getGMT()));
		}
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static int toMinutes(String hhmm, int def) {
		try {
			// Example: "6:05" gives 365; null, or text without a colon or a number, throws and
			// gives def.
			String[] p = hhmm.trim().split(":");
			return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
		} catch (Exception e) {
			return def;
		}
	}
}
