package com.ralrazo.CommData;

import com.nd.calendar.almanac.CityRepository;

/**
 * One day of a city's stored forecast with the icon of its day weather.
 */
public class ForecastDay {
	/** The stored day; null when it carries no temperature. */
	public DayWeatherInfo.DayInfo detail;
	/** The day weather's icon, 0 when the day has no weather code. */
	public int iconRes;

	public ForecastDay(DayWeatherInfo.DayInfo day) {
		detail = day.tempOrg.length() > 0 ? day : null;
		iconRes = day.tempInfo.dayid >= 0 ? CityRepository.getWeatherIconResId(day.tempInfo.dayid, false) : 0;
	}
}
