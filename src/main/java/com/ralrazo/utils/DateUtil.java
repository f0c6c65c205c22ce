/*
 * Small date helpers for pattern formatting of a Date or millisecond timestamp,
 * seconds-to-milliseconds conversion, stepping a DateInfo to the next calendar day, and
 * zero-padding two numbers into four digits.
 */
package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.GregorianCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作util
 */
public class DateUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-m-d");

    public static String formatDate(String pattern, long timestamp) {
        return formatDate(pattern, new Date(timestamp));
    }
    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat is built on each call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * java 使用毫秒，其它地方使用秒，转换
     *
     * @param second
     * @return millisecond of the given argument
     */
    public static long secondsToMillis(long second) {
        return 1000L * second;
    }

    /**
     * @param today
     * @return 得到明天的日期
     */
    public static DateInfo nextDay(DateInfo today) {
        if (today != null) {
            int year = today.year;
            int month = today.month;
            int day = today.day;
            // Starts from a DateInfo built from today and then sets only year, month and day;
            // today itself is never modified here.
            DateInfo nextDay = new DateInfo(today);
            day++;
            int maxDay = GregorianCalendar.getDaysInMonth(year, month);
            // Past the month's length, the day rolls to 1 of the next month, and month 12 rolls
            // into month 1 of the next year. Example: day 31 of month 12 becomes day 1 of month 1,
            // with year + 1.
            if (day > maxDay) {
                month++;
                day = 1;
                if (month > 12) {
                    year++;
                    month = 1;
                }
            }
            nextDay.year = year;
            nextDay.month = month;
            nextDay.day = day;
            return nextDay;
        }
        return null;
    }

    /**
     * 格式化日期类参数
     *
     * @param FirstNum
     * @param SecondNum
     * @return 格式 xxxx类型
     */
    public static String formatPair(int FirstNum, int SecondNum) {
        // Each number gets at least two digits, so 3 and 7 give 0307; values of 100 or more widen
        // the result.
        return String.format(Locale.getDefault(),"%02d%02d",FirstNum,SecondNum);
    }

}
