package com.ralrazo.CommData;

import com.nd.calendar.almanac.CityRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A city's six-hour forecast as the six-hour screen loads it: the city, the time the forecast was
 * issued and its slots in time order, read from the server's answer
 * {"result":{"publishTime","items":[{"time","dayType","climate":{"id","name"},"high","low",
 * "windDirection","windLevel"}]}} (dayType 1: a night slot).
 */
public class CityWeather {

	private int cityId;
	private String cityCode;
	private String cityName;
	private String publishTime = "";
	private List<HourlyWeather> sixHourWeathers = new ArrayList<HourlyWeather>();

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/** yyyy-MM-dd HH:mm, "" before a forecast is read */
	public String getPublishTime() {
		return publishTime;
	}

	public List<HourlyWeather> getSixHourWeathers() {
		return sixHourWeathers;
	}

	/** Reads the server's answer; false (and nothing changed) when it does not parse. */
	public boolean setJsonString(String json) {
		try {
			JSONObject result = new JSONObject(json).getJSONObject("result");
			JSONArray items = result.getJSONArray("items");
			List<HourlyWeather> list = new ArrayList<HourlyWeather>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				HourlyWeather weather = new HourlyWeather();
				weather.time = item.getString("time");
				JSONObject climate = item.optJSONObject("climate");
				if (climate != null) {
					weather.weatherText = climate.optString("name", "");
					weather.iconId = CityRepository.getWeatherIcon(weather.weatherText,
							climate.optInt("id"), item.optInt("dayType") == 1);
				}
				weather.highTemp = item.optString("high", "");
				weather.lowTemp = item.optString("low", "");
				weather.windDirection = item.optString("windDirection", "");
				weather.windLevel = item.optString("windLevel", "");
				list.add(weather);
			}
			publishTime = result.optString("publishTime", "");
			sixHourWeathers = list;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
