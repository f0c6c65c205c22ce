/*
 * Formats lunar dates as display text: a Gregorian date becomes month name, 月 and day name, with 闰
 * in front for a leap month, or an empty string when no lunar data comes back.
 */
package com.ralrazo.UI.tools;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.calendar.util.LunarCalendar;

public class LunarDateUtil {

	/**
	 * 输入公历日期，输出农历日期
	 */
	public static String getLunarDateString(DateInfo dateInfo) {

		LunarInfo lunar = LunarCalendar.getInstance().getLunarInfo(dateInfo);

		return (lunar == null) ? ("")
				: (((lunar.isLeepMonth()) ? "闰" : "") + lunar.getMonthname()
						+ "月" + lunar.getDayname());

	};

	/**
	 * 得到第一个“月”字后面的文本
	 */
	public static String getTextAfterMonth(String text) {

		// If the text has no 月, indexOf returns -1 and the whole text comes back; for example,
		// 闰四月初五 gives 初五.
		return text.substring(text.indexOf("月") + 1);
	}
}
