package com.ralrazo.UI.weather.bean;

import java.util.ArrayList;

/**
 * Hourly forecast (type 300). now is taken from the type 110 item when both are present.
 */
public class HoursWeatherEntity extends BaseWeatherEntity {
	public String title;
	public String condition;
	public WeatherEntity.WeatherInfo now;
	public ArrayList<HourInfo> items;
	public TemperatureRange temp;

	public static class HourInfo {
		public int type;
		public int temp;
		public int dayType;
		public String name;
		public String time;
		public int climate;
		public String datetime;
	}

	public static class TemperatureRange {
		public int low;
		public int height;
	}
}
