/*
 * Holds the type 130 answer: a title, a description, and one AQI_Item per coming day with its
 * value, names and color.
 */
package com.ralrazo.UI.weather.bean;

import java.util.ArrayList;

/**
 * AQI of the coming days (type 130).
 */
public class DaysAqiEntity extends BaseWeatherEntity {
	public String title;
	public String description;
	public ArrayList<AQI_Item> items;

	public static class AQI_Item {
		public int aqi;
		public String title;
		public String date;
		public String dateName;
		public String color;
	}
}
