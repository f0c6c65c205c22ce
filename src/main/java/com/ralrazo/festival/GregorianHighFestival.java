/*
 * Finds Gregorian-calendar festival names for a date, and the date of a named festival. Fixed-date
 * festivals come from FestivalData tables keyed by month*100+day. Floating festivals in May, June
 * and November are detected from the week number and weekday that WeekUtil reports.
 * getDateOfFestival reverses the lookup for a given year.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;

public class GregorianHighFestival {

    /**
     * Checks the fixed-date table first; for example, month 12 day 25 gives key 1225. The weekday
     * rule runs only when that entry is empty, and null comes back when neither matches.
     */
    public static final String getFestival(DateInfo date) {
        int dateKey = date.month * 100 + date.day;
        String festival = FestivalData.gregorianHighFestivals.get(dateKey);
        if (TextUtils.isEmpty(festival))
            festival = getFestivalByWeek(date, false);
        return festival;
    }

    /**
     * Joins the full-list table entry and the weekday festival with a comma, using long labels.
     * Returns null, not an empty string, when both are empty.
     */
    public static final String getFestivals(DateInfo date) {
        int dateKey = date.month * 100 + date.day;
        String festival = FestivalData.gregorianHighFestivalList.get(dateKey);
        StringBuilder festivals = null;
        if (!TextUtils.isEmpty(festival)) {
            festivals = new StringBuilder();
            festivals.append(festival);
        }
        festival = getFestivalByWeek(date, true);
        if (!TextUtils.isEmpty(festival)) {
            if (festivals == null) {
                festivals = new StringBuilder();
            } else {
                festivals.append(",");
            }
            festivals.append(festival);
        }
        return festivals != null ? festivals.toString() : null;
    }

    /**
     * Matches only when WeekUtil.isDayInWeek places the day in the given week and getWeekday
     * equals the given value. isAll changes only the May label.
     */
    public static String getFestivalByWeek(DateInfo dateInfo, boolean isAll) {
        if (dateInfo.month == 5) { // 母亲节
            if (WeekUtil.isDayInWeek(dateInfo.day, 2) && WeekUtil.getWeekday(dateInfo) == 7) {
                return isAll ? "国际母亲节" : "母亲节";
            }
        } else if (dateInfo.month == 6) { // 父亲节
            if (WeekUtil.isDayInWeek(dateInfo.day, 3) && WeekUtil.getWeekday(dateInfo) == 7) {
                return "父亲节";
            }
        } else if (dateInfo.month == 11) { // 感恩节
            if (WeekUtil.isDayInWeek(dateInfo.day, 4) && WeekUtil.getWeekday(dateInfo) == 4) {
                return "感恩节";
            }
        }

        return null;
    }

    public static DateInfo getDateOfFestival(String festivalName, DateInfo dateInfo) {
        // 感恩节的特殊处理
        if (festivalName.equals("感恩节")) {
            DateInfo dateInfo1 = new DateInfo(dateInfo.year, 11, 1);
            int weekday = WeekUtil.getWeekday(dateInfo1);
            int firstOfNovember = 0;
            if (weekday <= 4) {
                firstOfNovember += (4 - weekday);
            } else {
                firstOfNovember += (7 - weekday + 4);
            }

            firstOfNovember += 7 * 3;

            return GregorianCalendar.addDays(dateInfo1, firstOfNovember);
        } else {
            // Scans keys in ascending order and returns the first entry whose text contains
            // festivalName as a substring. The key is decoded into month and day, so 1001 becomes
            // month 10 day 1 in the given year. No match gives null.
            for (int index = 0; index < FestivalData.gregorianHighFestivalList.size(); index++) {
                String value = FestivalData.gregorianHighFestivalList.valueAt(index);
                if (value == null) continue;
                if (value.contains(festivalName)) {
                    int key = FestivalData.gregorianHighFestivalList.keyAt(index);
                    return new DateInfo(dateInfo.year, key / 100, key % 100);
                }
            }
        }
        return null;
    }

}
