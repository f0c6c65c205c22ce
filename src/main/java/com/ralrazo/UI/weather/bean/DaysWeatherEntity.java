/*
 * Holds the type 200 forecast, with the days nested under future.items. Each day carries its
 * temperature range, day and night climate, wind, and an act string.
 */
package com.ralrazo.UI.weather.bean;

import java.util.ArrayList;

/**
 * Forecast of the coming days (type 200).
 */
public class DaysWeatherEntity extends BaseWeatherEntity {
	public Future future;

	public static class Future {
		public ArrayList<DayWeatherInfo> items;
	}

	public static class DayWeatherInfo {
		public String date;
		public String dateName;
		public String act;
		/**
		 * Reuses the hourly entity's range type, with fields low and height.
		 */
		public HoursWeatherEntity.TemperatureRange temp;
		public ClimateInfo climate;
		public ClimateInfo nightClimate;
		public WindInfo winds;
	}

	public static class ClimateInfo {
		public int id;
		public String name;
		public String shortName;
	}

	public static class WindInfo {
		public String grade;
		public String direction;
	}
}
