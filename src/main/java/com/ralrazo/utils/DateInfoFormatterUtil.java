/*
 * Turns a DateInfo's numeric fields into fixed-width strings, either dash-separated or with the
 * Chinese 年/月/日 suffixes. Each public formatter returns an empty string for null input. Otherwise
 * it pads every field through appendPadded: the year to 4 digits, everything else to 2.
 */
package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;

public class DateInfoFormatterUtil {

    public static String formatDate(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.year, 4);
            builder.append("-");
            appendPadded(builder, dateInfo.month, 2);
            builder.append("-");
            appendPadded(builder, dateInfo.day, 2);
            return builder.toString();
        }
        return "";
    }

    /**
     * Omits the year; only the month and day fields are read.
     */
    public static String formatMonthDay(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.month, 2);
            builder.append("月");
            appendPadded(builder, dateInfo.day, 2);
            builder.append("日");
            return builder.toString();
        }
        return "";
    }

    public static String formatDay(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.day, 2);
            builder.append("日");
            return builder.toString();
        }
        return "";
    }

    public static String formatChineseDate(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.year, 4);
            builder.append("年");
            appendPadded(builder, dateInfo.month, 2);
            builder.append("月");
            appendPadded(builder, dateInfo.day, 2);
            builder.append("日");
            return builder.toString();
        }
        return "";
    }

    /**
     * Stops at minutes; formatDateTime below adds seconds in the same layout.
     */
    public static String formatDateTimeShort(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.year, 4);
            builder.append("-");
            appendPadded(builder, dateInfo.month, 2);
            builder.append("-");
            appendPadded(builder, dateInfo.day, 2);
            builder.append(" ");

            appendPadded(builder, dateInfo.hour, 2);
            builder.append(":");
            appendPadded(builder, dateInfo.minute, 2);
            return builder.toString();
        }
        return "";
    }

    public static String formatDateTime(DateInfo dateInfo) {
        if (dateInfo != null) {
            StringBuilder builder = new StringBuilder();
            appendPadded(builder, dateInfo.year, 4);
            builder.append("-");
            appendPadded(builder, dateInfo.month, 2);
            builder.append("-");
            appendPadded(builder, dateInfo.day, 2);
            builder.append(" ");

            appendPadded(builder, dateInfo.hour, 2);
            builder.append(":");
            appendPadded(builder, dateInfo.minute, 2);
            builder.append(":");
            appendPadded(builder, dateInfo.second, 2);
            return builder.toString();
        }
        return "";
    }

    /**
     * 按位数在数字前补0
     */
    public static void appendPadded(StringBuilder builder, int num, int padCount) {
        // Counts decimal digits by repeated division, then writes zeros up to padCount. Example:
        // num 7 with padCount 2 has one digit, so one zero is written, then 7, giving 07.
        int tempNum = num;
        int numQty = 0;
        while(tempNum != 0) {
            tempNum /= 10;
            numQty++;
        }
        // Wider numbers are never cut: 123 with padCount 2 is written as 123.
        for (int i = numQty; i < padCount; i++) {
            builder.append(0);
        }
        // For 0 the digit count is 0, so the loop has already written padCount zeros (00 for
        // padCount 2). Appending num here as well would add an extra zero.
        if(num != 0) {
            builder.append(num);
        }
    }

}
