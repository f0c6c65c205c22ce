package com.ralrazo.UI.weather.bean;

/**
 * One item of the weather homepage answer. type selects the card (100 weather, 101 wet/wind,
 * 110 new weather, 120 short-term rain, 130 AQI days, 200 days, 201 tomorrow, 300 hours,
 * 400 living, 500 tip, 600 ad, 700 news, 701 news list).
 */
public class BaseWeatherEntity {
	public int type;
}
