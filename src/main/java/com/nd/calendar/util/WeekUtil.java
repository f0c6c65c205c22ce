/*
 * Computes a date's weekday with a closed formula and tests whether a day of the month lies in
 * fixed seven-day blocks or in a seven-day window.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

public class WeekUtil {
    public static boolean isWeekend(DateInfo date) {
        int week = getWeekday(date);
        // Weekday codes run from 1 (Monday) to 7 (Sunday), so 6 and 7 count as the weekend.
        return week > 5; // 5天为工作日
    }

    /**
     * @return 星期， 1=周一， 2=周二， ... ， 7=周日
     */
    public static int getWeekday(DateInfo date) {
        return calcWeekday(date.year, date.month, date.day);
    }

    public static int calcWeekday(int y, int m, int d) {
        // January and February count as months 13 and 14 of the previous year, so the formula's
        // month term starts from March.
        if(m == 1 || m == 2) {
            m += 12;
            y--;
        }
        int iWeek = (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7 + 1;
        return iWeek;
    }

    /** 哪一周， 1~4 */
    public static boolean isDayInWeek(int dayOfMonth, int iWeek) {
        // Week n covers days 7n-6 to 7n, so days 29 to 31 and any iWeek outside 1 to 4 give false.
        boolean result = false;
        switch(iWeek) {
        case 1: // 第一周
            result = isFirstWeek(dayOfMonth);
            break;
        case 2: // 第二周
            result = isSecondWeek(dayOfMonth);
            break;
        case 3:
            result = isThirdWeek(dayOfMonth);
            break;
        case 4:
            result = isFourthWeek(dayOfMonth);
            break;
        }
        return result;
    }

    /** 该天是否在该月第一周里 */
    public static boolean isFirstWeek(int dayOfMonth) {
        return 1 <= dayOfMonth && dayOfMonth <= 7;
    }
    
    public static boolean isSecondWeek(int dayOfMonth) {
        return 8 <= dayOfMonth && dayOfMonth <= 7 + 7;
    }

    public static boolean isThirdWeek(int dayOfMonth) {
        return 15 <= dayOfMonth && dayOfMonth <= 7 + 14;
    }

    public static boolean isFourthWeek(int dayOfMonth) {
        return  22<= dayOfMonth && dayOfMonth <= 7 + 21;
    }
    
    public static boolean isInWeekSpan(int dayOfMonth, int beginDay) {
        // The window is the seven days ending at beginDay, e.g. beginDay 10 covers days 4 to 10.
        return beginDay - 6 <= dayOfMonth && dayOfMonth <= beginDay;
    }
}
