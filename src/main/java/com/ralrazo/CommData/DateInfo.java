package com.ralrazo.CommData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A calendar date and time of day as plain fields: full year, 1-based month, day of month, hour
 * 0-23, minute and second. isRunYue marks a lunar date that lies in a leap month; it is only
 * meaningful when the fields hold a lunar date.
 */
public class DateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public boolean isRunYue;

    public DateInfo() {
    }

    public DateInfo(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
    }

    public DateInfo(DateInfo other) {
        load(other);
    }

    public DateInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Parses text with a SimpleDateFormat pattern; text that does not parse leaves every field 0.
     */
    public DateInfo(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern).parse(text);
            if (date != null) {
                load(new DateInfo(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copies every field, the leap flag included. */
    public void load(DateInfo other) {
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
        isRunYue = other.isRunYue;
    }

    public void setDate(DateInfo other) {
        load(other);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /** Formats year, month, day, hour, minute and second, in that order, with a printf pattern. */
    public String getDateTime(String format) {
        return String.format(format, year, month, day, hour, minute, second);
    }

    /** Formats month and day, in that order, with a printf pattern. */
    public String getDateTimeForMouthAndDay(String format) {
        return String.format(format, month, day);
    }

    /** The local time these fields name. */
    public Date toDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTime();
    }

    /** The local midnight that starts this day. */
    public Date toDateByYMD() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    /** Negative, 0 or positive as this day is before, the same as or after the other; time is ignored. */
    public int compareByDay(DateInfo other) {
        if (year != other.year) {
            return year < other.year ? -1 : 1;
        }
        if (month != other.month) {
            return month < other.month ? -1 : 1;
        }
        if (day != other.day) {
            return day < other.day ? -1 : 1;
        }
        return 0;
    }

    public boolean equalByDay(DateInfo other) {
        return other != null && compareByDay(other) == 0;
    }

    public boolean isToday() {
        return equalByDay(new DateInfo(new Date()));
    }
}
