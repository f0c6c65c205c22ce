/*
 * Names ordinary lunar festivals: a month*100+day lookup in FestivalData's lunar tables on the
 * normalized date, then getLunarFestival for days computed from ganzhi values and solar terms (苗年,
 * 寒食节, the nine-day counts after term 23, and the 伏 days). getFestivalName gives null for
 * leap-month dates. getFestivalNames comma-joins the table and computed names, returning an empty
 * string when neither applies. getFestivalDate reverses the table lookup and recomputes 寒食节 and
 * 苗年.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;

/**计算阴历(农历)节日
 */
public class LunarNormalFestival{
	/**
	 * Index n names the day 9*n days after solar term 23; index 0 is never returned because the
	 * lookup needs a positive index.
	 */
	private final static String[] shuJiuNames = { "冬至", "二九", "三九", "四九", "五九", "六九", "七九", "八九", "九九" };

	/**计算阴历的节日
	 */	
	public final static String getFestivalName(DateInfo date) {
		String name = null;
		DateInfo lunar_date = date;
		lunar_date = CalendarInfo.normalizeDate(lunar_date);
		if (!lunar_date.isRunYue) {
			int monthDay = lunar_date.month * 100 + lunar_date.day;
			name = FestivalData.lunarFestivals.get(monthDay);
			if (TextUtils.isEmpty(name)) {
				// Gets the original date, used for Gregorian month/day and ganzhi, and the
				// normalized date, used only for lunar month and day.
				name = getLunarFestival(date,lunar_date);
			}
		}
		return name;
	}	
	
	/**计算阴历的节日(可能有多个, 以逗号分隔)
	 */	
	public static String getFestivalNames(DateInfo date) {
		String names = null;
		DateInfo lunar_date = date;
		lunar_date = CalendarInfo.normalizeDate(lunar_date);
		if (!lunar_date.isRunYue) {
			int monthDay = lunar_date.month *100 + lunar_date.day;
			
			String oldName = FestivalData.lunarFestivalsFull.get(monthDay);
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(oldName)) {
				sb.append(oldName);
			}

			String newName = getLunarFestival(date, lunar_date);
			if (!TextUtils.isEmpty(newName)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(newName);
			}
			names = sb.toString();
		}
		return names;
	}
	
	private static String getLunarFestival(DateInfo date,DateInfo lunarDate){

		if (lunarDate.month == 1 && LunarCalendar.getDayGanZhi(date) % 12 == 3 && lunarDate.day < 10) {
			return "苗年";
		}	
			
		int monthDay =  date.month*100 + date.day;
		
		// Only Gregorian April 2 to 4 qualify, and the date must equal solar term 23 of the
		// previous year plus 103 days.
		if (monthDay > 401 && monthDay < 405) {
			DateInfo jie_qi_d = CalendarInfo.getSolarTermDate(date.year - 1,23);
			DateInfo jieQiDate = GregorianCalendar.addDays(jie_qi_d,103);
			if (jieQiDate.compareByDay(date) == 0) {
				return "寒食节";
			}
		}


		// Covers Gregorian December 30 to March 4; from January to March, term 23 of the previous
		// year is the starting point.
		if (monthDay > 1229 || monthDay < 305) {			
			int year = date.year;
			if (monthDay < 1220) {
				year--;
			}
			DateInfo jie_qi_date = LunarUtil.getJieQiDate(year, 23);
			long dayComp = GregorianCalendar.getDayCount(date) - GregorianCalendar.getDayCount(jie_qi_date);
			long shujiuIndex = dayComp / 9;
			// Example: 18 days after the term gives index 2, 三九; 81 days gives index 9, past the
			// array, so no name.
			if (dayComp % 9 == 0 && shujiuIndex > 0 && shujiuIndex < shuJiuNames.length) {
				return shuJiuNames[(int) shujiuIndex];
			}	
		}
		else if (monthDay > 700 && monthDay < 800) {
			String name = getChuFu(date);
			if (name != null) {
				return name;
			}
		}
		else if (monthDay > 806 && monthDay < 820){
			String name = getThirdFu(date);
			if (name != null) {
				return name;
			}
		}
		return null;
	}
	

	private static String getChuFu(DateInfo date) {
		int diff = LunarCalendar.getDayGanZhi(date);
		// Only days whose ganzhi value ends in 6 can match.
		if (diff % 10 == 6) {
			DateInfo jqDate = LunarUtil.getJieQiDate(date.year, 11);
			int value = LunarCalendar.getDayGanZhi(jqDate);
			int jiqi = value % 10;
			// Moves value to the first ganzhi value ending in 6 strictly after the term 11 day: 33
			// becomes 36, 36 becomes 46, 37 becomes 46.
			if (jiqi > 6) {			
				jiqi = 10 + 6;
				value = (value / 10)*10 + jiqi;
			}
			else if (jiqi == 6) {
				jiqi += 10;
				value = value + jiqi - 6;
			}
			else {		
				jiqi = 6;
				value = (value / 10)*10 + jiqi;
			}
			// Adding 60 unwraps the cycle. Example: value 36 with diff 56 differs by 20, giving
			// 初伏; diff 6 becomes 66, differing by 30, giving 二伏.
			if (diff < value) {
				diff += 60;
			}
			if (diff - value == 20) {
				return "初伏";
			}
			if (diff - value == 30) {
				return "二伏";
			}
		}
		return null;
	}

	/**
	 * Same adjustment as getChuFu on term 14, but matches only when diff equals value, taken
	 * within the 60-day cycle.
	 */
	private static String getThirdFu(DateInfo date) {
		int diff = LunarCalendar.getDayGanZhi(date);
		if (diff % 10 == 6) {
			DateInfo jqDate = LunarUtil.getJieQiDate(date.year, 14);
			int value = LunarCalendar.getDayGanZhi(jqDate);
			int jiqi = value % 10;
			if (jiqi > 6) {			
				jiqi = 10 + 6;
				value = (value / 10)*10 + jiqi;
			}
			else if (jiqi == 6) {
				jiqi += 10;
				value = value + jiqi - 6;
			}
			else {		
				jiqi = 6;
				value = (value / 10)*10 + jiqi;
			}
			 
			// Example: a term value of 57 becomes 66, and 66 % 60 = 6 matches a diff of 6.
			if (value % 60 == diff) {
				return "三伏";
			}
		}
		return null;
	}
	
	public static DateInfo getFestivalDate(String FestivalName, DateInfo date) {
		DateInfo festivalDate = null;
		for (int i = 0; i < FestivalData.lunarFestivals.size(); i++) {
			String name = FestivalData.lunarFestivals.valueAt(i);
			if (name != null && name.equals(FestivalName)) {
				int monthDay = FestivalData.lunarFestivals.keyAt(i);
				// Converted with date.year only, without the previous-year retry used for the
				// major festivals.
				festivalDate = CalendarInfo.toLunarDate(new DateInfo(date.year, monthDay/100, monthDay%100));
				return festivalDate;
			}
		}
		
		if (FestivalName.equals("寒食节")) {
			DateInfo solarTermDate = CalendarInfo.getSolarTermDate(date.year - 1, 23);
			festivalDate = GregorianCalendar.addDays(solarTermDate, 103);
		}
		else if (FestivalName.equals("苗年")) {
			festivalDate =  CalendarInfo.toLunarDate(new DateInfo(date.year, 1, 1));
			// Advances from lunar 1/1 to the first day whose ganzhi % 12 is 3: remainder 1 adds 2
			// days, remainder 5 adds 10.
			int diff = LunarCalendar.getDayGanZhi(festivalDate) % 12;
			if (diff != 3) {
				if (diff < 3) {
					festivalDate = GregorianCalendar.addDays(festivalDate, 3 - diff);
				}
				else {
					festivalDate = GregorianCalendar.addDays(festivalDate, 12 - (diff - 3));
				}
			}
		}
		return festivalDate;
	}
}
