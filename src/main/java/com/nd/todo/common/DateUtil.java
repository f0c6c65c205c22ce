package com.nd.todo.common;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the schedule screens and reminders. Schedule times are local
 * "yyyy-MM-dd HH:mm:ss" strings; a parse reads the leading part its pattern names.
 */
public class DateUtil {

	public static String formatNow(String pattern) {
		return format(pattern, new Date());
	}

	public static Date parse(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	public static String format(String pattern, Date date) {
		return DateTimeFun.format(pattern, date);
	}

	/** The weekday name of the day a "yyyy-MM-dd..." string starts with. */
	public static String getWeekName(String text) throws ParseException {
		return CalendarInfo.getWeekName(new DateInfo(parse("yyyy-MM-dd", text)));
	}

	/** The moment a reminder set minutes before the "yyyy-MM-dd HH:mm" time goes off. */
	public static Date getRemindTime(String time, long minutes) throws ParseException {
		return new Date(parse("yyyy-MM-dd HH:mm", time).getTime() - minutes * 60000L);
	}

	/** Whole minutes from now until the "yyyy-MM-dd HH:mm" time, negative once it has passed. */
	public static long diffFromNow(String time) throws ParseException {
		return (parse("yyyy-MM-dd HH:mm", time).getTime() - System.currentTimeMillis()) / 60000L;
	}
}
