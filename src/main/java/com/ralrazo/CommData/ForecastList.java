package com.ralrazo.CommData;

import java.util.ArrayList;

/**
 * The days of a city's stored forecast (strweathJson); item 0 is yesterday and item 1 today.
 */
public class ForecastList {

	private ArrayList<ForecastDay> days = new ArrayList<ForecastDay>();

	public ForecastList(DayWeatherInfo info) {
		for (DayWeatherInfo.DayInfo day : info.getDays()) {
			days.add(new ForecastDay(day));
		}
	}

	public ArrayList<ForecastDay> getDays() {
		return days;
	}
}
