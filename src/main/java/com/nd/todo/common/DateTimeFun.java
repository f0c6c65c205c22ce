/*
 * Static date-time helpers built on SimpleDateFormat, Calendar and the default TimeZone: pattern
 * formatting, leap-year and same-day tests, local midnight, and turning an ISO-style zone suffix
 * into an offset relative to the device zone.
 */
package com.nd.todo.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeFun {
	public static String format(String formatString, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		return sdf.format(date);
	}
	
	/**
	 * 是否为闰年
	 * 
	 * @param date
	 */
	@SuppressWarnings("deprecation")
	public static boolean isLeapYear(Date date) {
		int year = date.getYear() + 1900;
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}
	
	public static long parseTimeOffset(String timeStr)
	{
		//2012-01-01T01:01:01+08:00 or 2012-01-01T01:01:01Z
		long timeOffset = 0;
		timeStr = timeStr.replace("Z", "+00:00");
		int inc=0;
		int offsetIndex = timeStr.indexOf("+");
		if(offsetIndex>0)
		{
			inc=1;
		}else{
			// Without a plus, only the last seven characters are searched for a minus, so the
			// date's hyphens are not taken as the sign.
			offsetIndex = timeStr.indexOf("-",timeStr.length()-7);
			if(offsetIndex>0)
			{
				inc=-1;
			}
		}
		if(inc !=0)
		{
			TimeZone tz = TimeZone.getDefault();
			int minusIndex = offsetIndex;
			// Reads the two hour digits after the sign; 500 marks an unparsable value, which
			// leaves the offset at 0. Minutes are ignored.
			int hour = parseIntOrDefault(timeStr.substring(minusIndex+1,minusIndex+2+1),500);
			// a zero hour offset is treated as negative
			if(hour==0)
			{
				inc=-1;
			}
			if(hour!=500)
			{
				int curTimezoneValue = tz.getRawOffset();
				// Example: suffix +08:00 on a device at raw offset +8h gives 8*1*3600000 -
				// 28800000 = 0; Z becomes +00:00 and gives minus the raw offset.
				timeOffset = hour*inc*60*60*1000 - curTimezoneValue;
			}
			
		}
		
		return timeOffset;
	}


	/**
	 * 判断两个时间戳是否为同一天
	 * @param time1
	 * @param time2
	 */
	public static boolean isSameDay(long time1,long time2)
	{
		String timeStr1= DateTimeFun.format("yyyy-MM-dd",new Date(time1));
		String timeStr2= DateTimeFun.format("yyyy-MM-dd",new Date(time2));
		return timeStr1.equals(timeStr2);
	}
	
	/**
	 * 获取当天零点的时间戳
	 */
	public static long getTodayStartMillis()
	{
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();

	}
	
	/**
	 * Any failure, null input included, prints the trace and returns defaultValue.
	 */
	private static int parseIntOrDefault(Object objValue, int defaultValue) {
		int retValue = defaultValue;

		try {
			retValue = Integer.parseInt(objValue.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retValue;
	}
}
