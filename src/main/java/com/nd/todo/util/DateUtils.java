/*
 * Tests whether a Date's year is a Gregorian leap year, adding 1900 to the value that getYear
 * returns.
 */
package com.nd.todo.util;

import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static TimeZone timeZone = TimeZone.getDefault();

    public static boolean isLeapYear(Date date) {
        int year = date.getYear() + 1900;
        return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }
}
