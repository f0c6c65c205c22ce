/*
 * Names Gregorian festivals for a DateInfo in two steps: a month*100+day lookup in the
 * FestivalData fixed-date tables, then week-based rules in getGregorianFestival for a few months.
 * getFestivalName returns one short name and prefers the fixed-date entry. getFestivalNames
 * comma-joins the full fixed-date name with the full week-based name. getFestivalDate maps two
 * names back to dates, and no state is shared.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.WeekUtil;

/**计算阳历节日
 */
public class GregorianNormalFestival {


	/**计算阳历的普通节日
	 */
	public final static String getFestivalName(DateInfo date) {
		String name = null;
		// Keys pack month and day as month*100+day, so March 8 becomes 308; every table in this
		// package uses the same packing.
		int monthDay = date.month*100 + date.day;
		name = FestivalData.gregorianFestivals.get(monthDay);	
		if (TextUtils.isEmpty(name)) {
			// The week-based name is used only when the table has nothing, so a date matching both
			// yields just the fixed name.
			name = getGregorianFestival(date, false);
		}
		return name;
	}
	
	/**计算阳历的普通节日全称(可能有多个, 以逗号分隔)
	 */
	public final static String getFestivalNames(DateInfo date) {
		String names = null;
		int monthDay = date.month*100 + date.day;
		String oldName = FestivalData.gregorianFestivalsFull.get(monthDay);	
		StringBuilder sb = null;
		if (!TextUtils.isEmpty(oldName)) {
			sb = new StringBuilder();
			sb.append(oldName);
		}

		//计算按星期确定的节日全称
		String newName = getGregorianFestival(date, true);	
		if (!TextUtils.isEmpty(newName)) {
			if (sb == null) {
				sb = new StringBuilder();
			}
			else {
					sb.append(",");
			}
			sb.append(newName);
		}
		
		if (sb != null) {
			names = sb.toString();
		}
		return names;
	}
	
	/**
	 * Checks the month, then a WeekUtil position test, then the weekday value, and returns the
	 * first matching rule's short name, or its full name when isAllName is true; null if no rule
	 * matches.
	 */
	public static String getGregorianFestival(DateInfo date, boolean isAllName) {
		String str;	
		if (date.month == 1) {
			if (WeekUtil.isInWeekSpan(date.day, 31)) {
				if (WeekUtil.getWeekday(date) == 7) {
					str = "麻风日";
					if (isAllName) { 
						str = "世界麻风日";
					}
					return str;
				}
			}
		}
		else if (date.month == 3) {
			if (WeekUtil.isInWeekSpan(date.day, 31)) {
				if (WeekUtil.getWeekday(date) == 1) {
					str = "小安教";
					if (isAllName) { 
						str = "全国中小学生安全教育日";
					}
					return str;
				}
			}
		}
		else if (date.month == 4) {
			if (WeekUtil.isDayInWeek(date.day, 4)) {
				if (WeekUtil.getWeekday(date) == 7) {
					str = "儿童日";
					if (isAllName) { 
						str = "世界儿童日";
					}
					return str;
				}
			}
		}	
		else if (date.month == 5) {
			if (WeekUtil.isDayInWeek(date.day, 3)) {
				if (WeekUtil.getWeekday(date) == 7) {
					str = "助残日";
					if (isAllName) { 
						str = "全国助残日";
					}
					return str;
				}
			}			
		}	
		else if (date.month == 9) {
			if (WeekUtil.isDayInWeek(date.day, 3)) {
				if (WeekUtil.getWeekday(date) == 6) {
					str = "洁地球";
					if (isAllName) { 
						str = "世界清洁地球日";
					}
					return str;
				}
			}		
			if (WeekUtil.isDayInWeek(date.day, 4)) {
				if (WeekUtil.getWeekday(date) == 7) {
					str = "聋人节";
					if (isAllName) { 
						str = "国际聋人节";
					}
					return str;
				}
			}
		}
		else if (date.month == 10) {
			if (WeekUtil.isDayInWeek(date.day, 1)) {
				if (WeekUtil.getWeekday(date) == 1) {
					str = "住房日";
					if (isAllName) { 
						str = "国际住房日";
					}
					return str;
				}
			}
			if (WeekUtil.isDayInWeek(date.day, 2)) {
				if (WeekUtil.getWeekday(date) == 3) {
					str = "减灾日";
					if (isAllName) { 
						str = "国际减轻自然灾害日";
					}
					return str;
				}
			}
			// Uses the same week-2 test as the rule above, so a date with weekday value 3 returns
			// there and this rule only catches weekday value 4.
			if (WeekUtil.isDayInWeek(date.day, 2)) {
				if (WeekUtil.getWeekday(date) == 4) {
					str = "视觉日";
					if (isAllName) { 
						str = "世界视觉日";
					}
					return str;
				}
			}
		}
		else if (date.month == 12) {
			if (WeekUtil.isDayInWeek(date.day, 2)) {
				if (WeekUtil.getWeekday(date) == 7) {
					str = "儿电视";				
					if (isAllName) { 
						str = "国际儿童电视日";
					}
					return str;
				}
			}
		}
		return null;
	}
	
	public static DateInfo getFestivalDate(String FestivalName, DateInfo date) {
		// Only the two names below are recognised, each placed in date.year; any other name gives
		// null.
		DateInfo festivalDate = null;
		if (FestivalName.equals("辛亥革命纪念日")) {
			festivalDate = new DateInfo(date.year, 10, 10);
		}
		else if (FestivalName.equals("彝族年")) {
			festivalDate = new DateInfo(date.year, 11, 20);
		}
		return festivalDate;
	}


}
