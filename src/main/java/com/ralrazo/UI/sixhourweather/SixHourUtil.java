package com.ralrazo.UI.sixhourweather;

import com.nd.calendar.util.CalendarUtils;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HourlyWeather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time rules of the six-hour charts. They show the 24 hours from the latest forecast issue, 08:00
 * by day and 20:00 at night (20:00 to 08:00), in four six-hour slots. Times are counted in hours
 * from 1970-01-01 00:00 of the city's clock, so the hour of the day is the count modulo 24.
 */
class SixHourUtil {

	static boolean isNightPeriod(DateInfo now) {
		return now.hour >= 20 || now.hour < 8;
	}

	/** The hour count of now. */
	static int getNowIndex(DateInfo now) {
		return hourCount(now.year, now.month, now.day, now.hour);
	}

	/** The column (0 to 3) of the slot holding now: 10:30 gives 0, 15:00 gives 1, 03:00 gives 1. */
	static int getPassedIndex(DateInfo now) {
		return (now.hour - (isNightPeriod(now) ? 20 : 8) + 24) % 24 / 6;
	}

	/** The index of the slot that opens the window holding nowIndex, -1 when the list has none. */
	static int findStartIndex(List list, int nowIndex, boolean isNight) {
		if (list == null) {
			return -1;
		}
		int start = nowIndex - (nowIndex % 24 - (isNight ? 20 : 8) + 24) % 24;
		for (int i = 0; i < list.size(); i++) {
			HourlyWeather weather = (HourlyWeather) list.get(i);
			if (weather != null && hourCount(weather.time) == start) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the last slot from startIndex on that starts within the window's 24 hours. */
	static int findEndIndex(List list, int startIndex, boolean isNight) {
		int end = hourCount(((HourlyWeather) list.get(startIndex)).time) + 24;
		int last = startIndex;
		for (int i = startIndex + 1; i < list.size(); i++) {
			HourlyWeather weather = (HourlyWeather) list.get(i);
			if (weather != null) {
				if (hourCount(weather.time) >= end) {
					break;
				}
				last = i;
			}
		}
		return last;
	}

	/** Whether the forecast was issued on the city's today; gmt is its time zone, e.g. "8". */
	static boolean useCityToday(String gmt, String publishTime) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(CalendarUtils.nowInZone(gmt));
		return publishTime != null && publishTime.startsWith(today);
	}

	private static int hourCount(String time) {
		DateInfo date = new DateInfo(time, "yyyy-MM-dd HH:mm");
		return hourCount(date.year, date.month, date.day, date.hour);
	}

	private static int hourCount(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0);
		return (int) (calendar.getTimeInMillis() / 3600000L);
	}
}
