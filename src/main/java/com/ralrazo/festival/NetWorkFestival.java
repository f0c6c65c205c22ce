/*
 * Returns a network festival name for a Gregorian date from FestivalData's short or full table,
 * falling back to a Black Friday rule; the result is an empty string rather than null when nothing
 * matches.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.WeekUtil;

/**计算网友节日的类
 */
public class NetWorkFestival {
	//获取网友节日
	public static final String getFestivalName(DateInfo date) {
		return getNetWorkFestival(date, false);
	}
	
	public static String getFestivalFullName(DateInfo date) {
		return getNetWorkFestival(date, true);
	}

	//计算网友节日
	private static final String getNetWorkFestival(DateInfo date, boolean isAllName) {
		String name;
		int monthDay = date.month*100 + date.day;
		if (isAllName) {
			name = FestivalData.netWorkFestivalsFull.get(monthDay);
		}
		else {
			name = FestivalData.netWorkFestivals.get(monthDay);
		}
			
		if (TextUtils.isEmpty(name)) {
			//计算黑色星期五
			name = "";
			// November 22 to 28 spans seven consecutive days, so weekday value 5 matches exactly
			// once.
			if (date.month == 11 
					&& date.day > 21 
					&& date.day < 29) {
				int weekday = WeekUtil.getWeekday(date);
				if (weekday == 5) {
					name = "黑五";
					if (isAllName) {
						name = "黑色星期五";
					}
				}
			}
		}
		return name;
	}
}
