/*
 * Computes the next alarm firing time in epoch milliseconds from a cycle type, a schedule string
 * and an "HH:mm" time, and returns 0 when nothing lies ahead. Type 1 parses a "yyyy-MM-dd" date.
 * Type 2 reads a comma list of weekdays through parseLongList. Type 3 reads a "months|days" string
 * through parseLongGrid. For types 2 and 3 each candidate already passed is pushed forward, and
 * the earliest one wins.
 */
package com.ralrazo.UI.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmTimeUtil {

	public static long computeTriggerTime(int cycleType, String params, String timeParams) {
		SimpleDateFormat format = new SimpleDateFormat();
		Calendar timepoint = Calendar.getInstance();
		long nextPoint = 0, minTimepoint = 0;
		long time = System.currentTimeMillis();
		Date dt;
		try {
			if (1 == cycleType) { //按日期
				format.applyPattern("yyyy-MM-dd");
				dt = format.parse(params);
				timepoint.setTimeInMillis(dt.getTime());
			}
			//------------设置时间
			format.applyPattern("HH:mm");
			dt = format.parse(timeParams);
			timepoint.set(Calendar.HOUR_OF_DAY, dt.getHours());
			timepoint.set(Calendar.MINUTE, dt.getMinutes());
			timepoint.set(Calendar.SECOND, 0);
			timepoint.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A one-shot time at or before now returns 0, so a passed one-shot alarm never fires.
		if (1 == cycleType) { //仅一次			
			nextPoint = timepoint.getTimeInMillis();
			if (time >= nextPoint) {
				nextPoint = 0;
			}
		} else if (2 == cycleType) { //按星期	
			long[] days = AlarmTimeUtil.parseLongList(params);
			if (days != null) {
				for (long day : days) {
					// Days are 0-based and map to Calendar.SUNDAY (1) upward, so "1,5" tries
					// Monday and Friday of the current week. A slot already passed gets
					// 604,800,000 ms (one week) added.
					timepoint.set(Calendar.DAY_OF_WEEK, (int) (day + 1));
					nextPoint = timepoint.getTimeInMillis();
					if (nextPoint <= time) {
						nextPoint += 7 * 24 * 3600 * 1000;
					}
					// 0 means no candidate yet, so the first candidate seeds the minimum.
					if (0 == minTimepoint) {
						minTimepoint = nextPoint;
					} else {
						minTimepoint = Math.min(nextPoint, minTimepoint);
					}
				}
			}
			nextPoint = minTimepoint;
		} else if (3 == cycleType) { //	按日期	
			long[][] xumIntervals = AlarmTimeUtil.parseLongGrid(params);
			long[] mustInterval = xumIntervals[0];//月份
			long[] xumInterval = xumIntervals[1];//日
			if (xumInterval != null && mustInterval != null) {
				for (long day : mustInterval) {
					// Input months are 1-based while Calendar months are 0-based, so 3 becomes 2.
					timepoint.set(Calendar.MONTH, (int) (day - 1));
					for (long xum : xumInterval) {					
						timepoint.set(Calendar.MONTH, (int) (day - 1));
						timepoint.set(Calendar.DAY_OF_MONTH, (int) xum);
						nextPoint = timepoint.getTimeInMillis();
						boolean nextYear = false;
						// A date already passed is taken in the following year, then the year is
						// put back so the next candidate starts from the current year.
						if (nextPoint <= time) {
							timepoint.add(Calendar.YEAR, 1);
							nextPoint = timepoint.getTimeInMillis();
							nextYear = true;
						}
						if (nextYear) {
							timepoint.add(Calendar.YEAR, -1);//返回今年
						}
						// This skips days the month lacks: "2|30" sets February 30, which Calendar
						// rolls into March, so the read-back day differs and the pair is dropped.
						if (timepoint.get(Calendar.DAY_OF_MONTH) != xum) {
							continue;
						}
						if (0 == minTimepoint) {
							minTimepoint = nextPoint;
						} else {
							minTimepoint = Math.min(nextPoint, minTimepoint);
						}
					}
				}
			}
			nextPoint = minTimepoint;
		}
		return nextPoint;
	}

	/**
	 * A null value yields null. A non-numeric piece stops parsing and leaves the rest at 0, so
	 * "1,x" gives {1, 0}.
	 */
	public static long[] parseLongList(String value) {
		long[] result = null;
		try {
			String[] temps = value.split(",");
			result = new long[temps.length];
			int k = 0;
			for (String temp : temps) {
				result[k++] = Long.valueOf(temp).longValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * "1,7|15" gives {{1,7},{15}}. With no '|' or a null value, both rows stay null, which
	 * computeTriggerTime checks before use.
	 */
	public static long[][] parseLongGrid(String value) {
		long[][] result = new long[2][];
		try {
			String[] temps = value.split("\\|");
			String[] temp2 = temps[0].split(",");
			String[] temp3 = temps[1].split(",");
			result[0] = new long[temp2.length];//必种月份
			result[1] = new long[temp3.length];//必种日
			int k1 = 0, k2 = 0;
			for (String t : temp2) {
				result[0][k1++] = Long.valueOf(t);
			}
			for (String t : temp3) {
				result[1][k2++] = Long.valueOf(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	
}
