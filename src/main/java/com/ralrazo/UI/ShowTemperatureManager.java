package com.ralrazo.UI;

import com.nd.calendar.logic.WeatherCurveHelper;

/**
 * Holds the helper the weather screens read their city's stored weather through.
 */
public class ShowTemperatureManager {

	private static WeatherCurveHelper weatherHelper;

	public static synchronized WeatherCurveHelper getWeatherHelper() {
		if (weatherHelper == null) {
			weatherHelper = new WeatherCurveHelper();
		}
		return weatherHelper;
	}
}
