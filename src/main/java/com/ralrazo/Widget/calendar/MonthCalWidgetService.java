package com.ralrazo.Widget.calendar;

/**
 * State of the month widget shared by its fillers: whether weeks start on Sunday. Set by the
 * month widget's factory from the "Week" setting before each fill.
 */
public class MonthCalWidgetService {
	public static boolean isSundayFirst = false;
}
