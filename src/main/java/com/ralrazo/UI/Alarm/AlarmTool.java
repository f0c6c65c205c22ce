/*
 * Turns an alarm's stored schedule into the next trigger time in epoch milliseconds, or 0 when
 * there is none. computeAlarmTime puts the HH:mm time onto a Calendar. It then picks the earliest
 * future moment for a one-off date (type 1), a set of weekdays (type 2) or month/day pairs (type
 * 3). parseLongArray and parseLongPairs split the schedule strings for the repeating types.
 */
package com.ralrazo.UI.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmTool{
	public static long computeAlarmTime(int type, String date, String time){
		SimpleDateFormat formatter = new SimpleDateFormat();
		Calendar temp = Calendar.getInstance();
		long nowTime = System.currentTimeMillis();
		long triggerTime = 0;
		try {
			if(1 == type){
				// Only type 1 moves the calendar to the given yyyy-MM-dd day; the other types
				// start from today's date and take only the time of day.
				formatter.applyPattern("yyyy-MM-dd");
				Date alarmDate = formatter.parse(date);
				temp.setTimeInMillis(alarmDate.getTime());
			}
			formatter.applyPattern("HH:mm");
			Date alarmTime = formatter.parse(time);
			temp.set(Calendar.HOUR_OF_DAY, alarmTime.getHours());
			temp.set(Calendar.MINUTE, alarmTime.getMinutes());
			temp.set(Calendar.SECOND, 0);
			temp.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//类型为日历，如果已经过者则取消闹钟提醒。
		if(1 == type){
			triggerTime = temp.getTimeInMillis();
			if(nowTime>= triggerTime){
				triggerTime = 0;
			}
		}
		//换算出最近的时间,或是向后延期一周
		else if(2 == type){
			long[] weekVals = parseLongArray(date);
			if(null!=weekVals){
				for(long weekVal : weekVals){
					// weekVal 0 means Sunday, so weekVal 1 becomes Calendar.MONDAY (2) in the
					// current week; a candidate at or before now moves 604800000 ms, seven days,
					// later.
					temp.set(Calendar.DAY_OF_WEEK, (int)(weekVal+1));
					long candidate = temp.getTimeInMillis();
					if(candidate <= nowTime){
						candidate = candidate + 604800000L;
					}
					triggerTime = (0==triggerTime)?candidate:Math.min(candidate, triggerTime);
				}
			}
		}
		//换算出最近的时间, 或是向后延期一年
		else if(3 == type){
			long[][] months_days = parseLongPairs(date);
			long[] months = months_days[0];
			long[] days = months_days[1];
			if(null!= days && null!=months){
				for(long month: months){
					for(long day: days){
						temp.set(Calendar.MONTH, (int)(month-1));
						temp.set(Calendar.DATE, (int)day);
						long candidate = temp.getTimeInMillis();
						// The calendar is lenient, so a day past the month's end rolls over; e.g.
						// month 2 with day 30 lands in March and is skipped.
						if(temp.get(Calendar.MONTH) != (int)(month-1)){
							continue;
						}
						boolean nextYear = false;
						//超过则加一年
						if(candidate <= nowTime){
							temp.add(Calendar.YEAR, 1);
							candidate= temp.getTimeInMillis();
							nextYear = true;
						}
						// Undoes the year shift so the next month/day pair starts from the current
						// year again.
						if(nextYear){
							temp.add(Calendar.YEAR, -1);
						}
						triggerTime = (0==triggerTime)?candidate:Math.min(candidate, triggerTime);
					}
				}
			}
		}

		return triggerTime;
	}

	/**
	 * Parses a comma list such as "1,3,5"; a null string gives null, and a bad entry leaves the
	 * rest of the array at 0.
	 */
	public static long[] parseLongArray(String weeks){
		long [] result = null;
		try {
			String[] weekStrings = weeks.split(",");
			result = new long[weekStrings.length];
			int i = 0;
			for(String aWeek: weekStrings){
				result[i++] = Long.valueOf(aWeek);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects "months|days", e.g. "1,6|15" gives [[1,6],[15]]; on bad input a row not yet built
	 * stays null.
	 */
	public static long[][] parseLongPairs(String months_days){
		long [][] result = new long[2][];
		try {
			String[] days_months = months_days.split("\\|");
			String[] month_strings = days_months[0].split(",");
			String[] day_strings = days_months[1].split(",");
			result[0] = new long[month_strings.length];
			result[1] = new long[day_strings.length];
			int i = 0;
			for(String aMonth: month_strings){
				result[0][i++] = Long.valueOf(aMonth);
			}
			i = 0;
			for(String aDay: day_strings){
				result[1][i++] = Long.valueOf(aDay);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
