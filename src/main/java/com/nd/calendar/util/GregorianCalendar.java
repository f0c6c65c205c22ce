package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

/**
 * Static helpers on solar (Gregorian) dates. Each date it returns is a new object.
 */
public class GregorianCalendar {
    /** A copy of the date moved by days (negative moves back). */
    public static DateInfo addDays(DateInfo date, int days) {
        return CalendarUtils.addDays(days, new DateInfo(date));
    }

    public static DateInfo nextDay(DateInfo date) {
        return addDays(date, 1);
    }

    /** Day number of the date, 1 for 1900-01-01. */
    public static long getDayCount(DateInfo date) {
        return LunarCalendar.daysSinceEpoch(date);
    }

    public static long toDays(DateInfo date) {
        return getDayCount(date);
    }

    public static int getDaysInMonth(int year, int month) {
        return LunarCalendar.monthLengthGregorian(year, month);
    }

    /** Week of the year, 1 for the week holding 1 January; weeks start on Sunday when sundayFirst. */
    public static int getGregorianIndex(boolean sundayFirst, DateInfo date) {
        return LunarCalendar.getInstance().getNthWeekInYear(sundayFirst, date);
    }
}
