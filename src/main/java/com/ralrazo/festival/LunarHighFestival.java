/*
 * Names the major lunar festivals on the date from CalendarInfo.normalizeDate by a month*100+day
 * lookup in one of two tables, falling back to a New Year's Eve test on the last day of month 12.
 * Leap-month dates never get a name. getFestivalDate goes the other way, turning a name into a
 * date through CalendarInfo.toLunarDate.
 */
package com.ralrazo.festival;

import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class LunarHighFestival{
	static final SparseArray<String> festivals = new SparseArray<String>() {
		{
			put(101, "春节");
			put(115, "元宵节");
			put(505, "端午节");
			put(707, "七夕节");
			put(715, "中元节");
			put(815, "中秋节");
			put(909, "重阳节");
			put(1208, "腊八节");
			put(1223, "小年");
		}
	};
	
	/**
	 * Same keys as festivals; only the 707 entry differs. getFestivalDate searches this table, so
	 * that date is found only under this alternate name.
	 */
	static final SparseArray<String> altFestivals = new SparseArray<String>() {
		{
			put(101, "春节");
			put(115, "元宵节");
			put(505, "端午节");
			put(707, "七夕情人节");
			put(715, "中元节");
			put(815, "中秋节");
			put(909, "重阳节");
			put(1208, "腊八节");
			put(1223, "小年");
		}
	};

	/**计算阴历的高级节日
	 */
	public static final String getFestivalName(DateInfo date) {
		date = CalendarInfo.normalizeDate(date);
		String name = null;
		// Leap-month dates skip both lookups, leaving null.
		if(!date.isRunYue){
			int monthDay = date.month*100 + date.day;
			name = festivals.get(monthDay);
			if (name == null) {
				name = getNewYearEve(date);
			}
		}
		return name;
	}
	
	/**判断阴历日期是否为除夕(腊月最后一天)
	 */
	private static String getNewYearEve(DateInfo date) {
		// Requires month 12 with day 29 or later, and that day must
		// be the month's last per LunarUtil.getMonthDays.
		return date.month *100 + date.day >= 12*100+29 
						&& LunarUtil.getMonthDays(date.year, date.month) == date.day ? "除夕" : null;
	}
	
	/**计算阴历的高级节日(使用另一组名称)
	 */
	public static String getFestivalAltName(DateInfo date) {
		date = CalendarInfo.normalizeDate(date);
		String name = null;
		if(!date.isRunYue){
			int monthDay = date.month*100 + date.day;
			name = altFestivals.get(monthDay);
			if (name == null) {
				name = getNewYearEve(date);
			}
		}
		return name;
	}
	
	/**获取节日对应日期
	 */
	public static DateInfo getFestivalDate(String FestivalName, DateInfo date) {
		DateInfo festivalDate = null;
		int i = 0;
		for(i=0; i< altFestivals.size(); i++){
			String name = altFestivals.valueAt(i);
			if(name != null && name.equals(FestivalName)){
				int monthDay = altFestivals.keyAt(i);
				festivalDate = CalendarInfo.toLunarDate(new DateInfo(date.year, monthDay/100, monthDay%100));
				// If converting with date.year lands in a later year, the conversion is redone
				// with the previous year.
				if(festivalDate.year > date.year){
					festivalDate = CalendarInfo.toLunarDate(new DateInfo(date.year - 1, monthDay/100, monthDay%100));
				}
				return festivalDate;
			}
		}
		// Derived from the converted 1/1 of date.year by stepping back one day; a day of 1 becomes
		// day 31 of the preceding month number.
		if (FestivalName.equals("除夕")) {
			festivalDate = CalendarInfo.toLunarDate(new DateInfo(date.year, 1, 1));
			if (festivalDate.day == 1) {
				festivalDate.month -= 1;
				festivalDate.day = 31;
			}
			else {
				festivalDate.day -= 1;
			}
		}
		return festivalDate;
	}
}
