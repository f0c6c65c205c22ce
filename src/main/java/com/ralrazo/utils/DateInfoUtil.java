/*
 * Counts the days between two DateInfo values using its own Gregorian month-length table and
 * leap-year rule.
 */
package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;

public class DateInfoUtil {

    /**
     * Index 0 is unused so months 1–12 index directly; February holds 28, and getDaysInMonth adds
     * the leap day.
     */
    private static int[] daysOfMonth = new int[]{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * d1 与 d2 之间相差的天数
     * @param d1
     * @param d2
     * @return	d2-d1
     */
    public static int daysBetween(DateInfo d1, DateInfo d2) {
        if (d1 == null || d2 == null) {
            return 0;
        }
        int t ;
        DateInfo d ;
        int sumDays  ;
        // Orders the pair so d1 is the earlier day. t keeps the sign, so the result is d2 minus d1
        // and is negative when d2 is earlier.
        if (d1.compareByDay(d2) > 0) {
            d = d1;
            d1 = d2;
            d2 = d;
            t = -1;
        } else {
            t = 1;
        }
        sumDays = 0;
        if (d1.year == d2.year) {
            if (d1.month == d2.month) {
                sumDays += d2.day - d1.day;
            } else {
                // Adds the rest of d1's month, the whole months in between, then d2.day. Example:
                // month 1 day 30 to month 3 day 2 in a non-leap year gives 1 + 28 + 2 = 31.
                sumDays += getDaysInMonth(d1.year, d1.month) - d1.day;
                for (int i = d1.month + 1; i < d2.month; i++)
                    sumDays += getDaysInMonth(d2.year, i);
                sumDays += d2.day;
            }
        } else if (d1.year < d2.year) {
            sumDays += getDaysInMonth(d1.year, d1.month) - d1.day;
            for (int i = d1.month + 1; i <= 12; i++)
                sumDays += getDaysInMonth(d1.year, i);
            for (int i = d1.year + 1; i < d2.year; i++) {
                if (!isLeapYear(i))
                    sumDays += 365;
                else
                    sumDays += 366;
            }
            for (int i = 1; i < d2.month; i++)
                sumDays += getDaysInMonth(d2.year, i);
            sumDays += d2.day;
        }
        return sumDays * t;
    }

    public static boolean isLeapYear(int year) {
        // Divisible by 4 but not by 100, or divisible by 400: 1900 is not a leap year, 2000 is.
        return ((year % 4 == 0) && year % 100 != 0) || year % 400 == 0;
    }

    public static int getDaysInMonth(int year, int month) {
        // A month outside 0–12 throws ArrayIndexOutOfBoundsException.
        return daysOfMonth[month] + ((month == 2 && isLeapYear(year)) ? 1 : 0);
    }
}
