/*
 * Names Taoist festivals from a lunar month*100+day table on the normalized date plus two
 * solar-term birthdays that getTaoistFestival finds on the original date. getFestivalName returns
 * the table name or else the term name, which is empty when none matches. getFestivalNames puts
 * the term name before the table name and returns null for leap-month dates.
 */
package com.ralrazo.festival;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

/**计算道教节日
 */
public class TaoismFestival{

	
	/**计算道教节日
	 */
	public static String getFestivalName(DateInfo CalendarDate) {
		
		String festivalName = null;
		DateInfo lunarDate = CalendarInfo.normalizeDate(CalendarDate);
		
		if (!lunarDate.isRunYue) {
			festivalName = FestivalData.taoismFestivals.get(lunarDate.getMonth()*100 + lunarDate.day);
			if (festivalName  != null) {
				return festivalName;
			}
		}

		// Also reached for leap-month dates, so the solar-term check still runs for them.
		festivalName = getTaoistFestival(CalendarDate);
		return festivalName;
	}
	
	/**计算道教节日(可以有多个)
	 */
	public static String getFestivalNames(DateInfo CalendarDate){
		
		String festivalName = null;
		DateInfo lunarDate = CalendarInfo.normalizeDate(CalendarDate);
		
		if (!lunarDate.isRunYue) {
			
			festivalName = FestivalData.taoismFestivalsFull.get(lunarDate.getMonth()*100 + lunarDate.day);
			
			if (festivalName == null) {
				festivalName = "";
			}
			
			String solarName = getTaoistFestival(CalendarDate);
			
			if (festivalName.equals("")) {
				festivalName = solarName;
			}
			else if (!solarName.equals("")){
				festivalName = solarName + "," + festivalName;
			}
		}
		return festivalName;
	}
	
	/**按节气计算的道教节日: 冬至为元始天尊诞, 夏至为灵宝天尊诞
	 */
	private final static String getTaoistFestival(DateInfo date) {
		int month = date.getMonth();
		int day = date.getDay();
		
		if (month == 12) {		
			if (day == 21 || day == 22 || day == 23) {
				DateInfo jingLunDate = CalendarInfo.getSolarTermDate(date.year, 23);
				// Only day numbers are compared, since this branch has already fixed the month.
				if (jingLunDate.getDay() == date.getDay()) {
					return "元始天尊诞";
				}
			}
		}
		else if (month == 6) {
			if (day == 20 || day == 21 || day == 22) {
				DateInfo jingLunDate = CalendarInfo.getSolarTermDate(date.year, 11);
				if (jingLunDate.getDay() == date.getDay()) {
					return "灵宝天尊诞";
				}
			}
		}
		return "";
	}

}
