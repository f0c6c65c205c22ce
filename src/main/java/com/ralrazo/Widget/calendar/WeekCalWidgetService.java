package com.ralrazo.Widget.calendar;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.WeekUtil;

import java.util.Calendar;

/**
 * State of the week widget shared by its fillers: the date grid of the shown month and the date
 * being shown. Only the members WeekCalendarFillingHelper calls.
 */
public class WeekCalWidgetService {
	/** Set by the week widget's factory from the "Week" setting before each fill. */
	public static boolean isSundayFirst = false;

	/**
	 * Seven rows of seven consecutive days; row 0 starts with the week that holds the 1st of the
	 * month.
	 */
	public static CalDateInfo[] monthDays;

	/** The date the week widget shows; null until the first fill. */
	public static DateInfo shownDate;

	public static synchronized void initMonthDays(DateInfo date) {
		if (date == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(date.year, date.month - 1, 1, 0, 0, 0);
		// getWeekday gives 1 (Monday) .. 7 (Sunday).
		int lead = WeekUtil.getWeekday(new DateInfo(date.year, date.month, 1)) - 1;
		if (isSundayFirst) {
			lead = (lead + 1) % 7;
		}
		calendar.add(Calendar.DAY_OF_MONTH, -lead);
		CalDateInfo[] days = new CalDateInfo[49];
		for (int i = 0; i < days.length; i++) {
			days[i] = new CalDateInfo(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		monthDays = days;
	}

	/**
	 * Records the shown date and makes week hold the seven days of its week; the grid is rebuilt
	 * for the date's month when the date is not in it.
	 */
	public static synchronized void updateWeekDays(DateInfo date, CalDateInfo[] week) {
		if (date == null) {
			return;
		}
		shownDate = new DateInfo(date);
		int index = indexOf(date);
		if (index < 0) {
			initMonthDays(date);
			index = indexOf(date);
		}
		int row = Math.max(index, 0) / 7;
		for (int j = 0; j < 7 && j < week.length; j++) {
			week[j] = monthDays[row * 7 + j];
		}
	}

	private static int indexOf(DateInfo date) {
		if (monthDays == null) {
			return -1;
		}
		for (int i = 0; i < monthDays.length; i++) {
			DateInfo d = monthDays[i];
			if (d.year == date.year && d.month == date.month && d.day == date.day) {
				return i;
			}
		}
		return -1;
	}
}
