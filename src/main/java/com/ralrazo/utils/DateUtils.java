/*
 * Small date helpers: add one calendar day, format a millisecond timestamp or Date with a
 * caller-given pattern, and turn seconds into milliseconds.
 */
package com.ralrazo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    static private SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-m-d");
    /**
     * 给定日期加上一天
     * @param d  日期
     * @return   返回加上一天后的时间的Date
     * */
	public static Date addOneDay(Date d){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar is lenient by default, so going past the year's last day rolls into the next
		// year, e.g. Dec 31 becomes Jan 1.
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		return calendar.getTime();
	}
	public static String formatTime(String strformat,long millis)
	{
		
		return format2(strformat, new Date(millis));
	}
	public static String format2(String strformat, Date datetime){
		
		return new SimpleDateFormat(strformat).format(datetime);
	}
	public static long toMillis(long secondtime)
	{
		return secondtime *1000;
	}
}
