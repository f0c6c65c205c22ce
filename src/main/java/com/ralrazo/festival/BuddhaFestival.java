/*
 * Works out Buddhist festival and fasting-day labels for a lunar date after normalising it with
 * CalendarInfo. Fixed festivals come from FestivalData tables keyed by month*100+day. A month-end
 * rule covers the last day of lunar months 7 and 9, and three recurring fast-day rules match on
 * day numbers. The table and month-end lookups apply only to non-leap months, while the fast-day
 * rules also run for leap months. getBuddhaFestival returns the single highest-priority label;
 * getBuddhaFestivals joins every match with commas.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class BuddhaFestival {

    public static String getBuddhaFestival(DateInfo date) {
        // Priority order is the primary table, the secondary table, the month-end rule, then the
        // three fast-day checks. The first non-empty result wins, and an empty string means none
        // matched.
        date = CalendarInfo.normalizeDate(date);
        if (!date.isRunYue) {
            // For example, lunar month 4 day 8 gives key 408.
            int dateKey = date.month * 100 + date.day;
            String festival = FestivalData.buddhaPrimaryFestivals.get(dateKey);
            if (!TextUtils.isEmpty(festival)) {
                return festival;
            }
            festival = FestivalData.buddhaSecondaryFestivals.get(dateKey);
            if (!TextUtils.isEmpty(festival)) {
                return festival;
            }
            festival = getBuddhaFestivalByLunarDay(date, true);
            if (!TextUtils.isEmpty(festival)) {
                return festival;
            }
        }
        if (isAvalokiteshvaraDay(date)) {
            return "观音斋";
        } else if (isFourKingsDay(date)) {
            return "四天王";
        } else if (isDizangDay(date)) {
            return "地藏斋";
        }
        return "";
    }

    /**
     * Collects every match instead of only the first, using the full-list table and the longer
     * labels, such as 四天王巡行 where getBuddhaFestival returns 四天王.
     */
    public static String getBuddhaFestivals(DateInfo date) {
        date = CalendarInfo.normalizeDate(date);
        StringBuffer festivals = new StringBuffer();
        if (!date.isRunYue) {
            int dateKey = date.month * 100 + date.day;
            String festival = FestivalData.buddhaFestivalList.get(dateKey);
            if (!TextUtils.isEmpty(festival)) {
                festivals.append(festival).append(',');
            }
            festival = getBuddhaFestivalByLunarDay(date, false);
            if (!TextUtils.isEmpty(festival)) {
                festivals.append(festival).append(',');
            }
        }
        if (isAvalokiteshvaraDay(date)) {
            festivals.append("观音斋").append(',');
        }
        if (isFourKingsDay(date)) {
            festivals.append("四天王巡行").append(',');
        }
        if (isDizangDay(date)) {
            festivals.append("地藏斋").append(',');
        }
        // Drops the trailing comma left by the last append; with no matches the result is an empty
        // string.
        if (festivals.length() > 0) {
            festivals.deleteCharAt(festivals.length() - 1);
        }
        return festivals.toString();
    }

    /**
     * 七月、九月的最后一天（29或30日）的诞日
     */
    private final static String getBuddhaFestivalByLunarDay(DateInfo date, boolean sub) {
        // Only the true last day counts. The day must be at least 29 and equal
        // LunarUtil.getMonthDays for that month, so day 29 of a 30-day month returns empty. The
        // sub flag picks the short label.
        if (date.getMonth() != 7 && date.getMonth() != 9) return "";
        if (date.day < 29 || LunarUtil.getMonthDays(date.year, date.month) != date.day) return "";
        if (date.getMonth() == 7)
            return sub ? "地藏菩萨" : "地藏王菩萨圣诞";
        return sub ? "药师佛诞" : "药师佛圣诞";
    }

    /**
     * 地藏斋
     */
    private final static boolean isDizangDay(DateInfo date) {
        // Day 27 counts only when the month has 29 days, measured with the leap-month length for
        // leap months. So in a 29-day month, days 27, 28 and 29 all match.
        int day = date.getDay();
        return (day == 1 || day == 8 || day == 14 || day == 15 || day == 18 || day == 23
                || day == 24 || day == 28 || day == 29 || day == 30 || (day == 27 &&
                (date.isRunYue ? LunarUtil.getLeapMonthDays(date.year) : LunarUtil.getMonthDays(date.year, date.month)) == 29));
    }

    /**
     * 观音斋
     */
    private final static boolean isAvalokiteshvaraDay(DateInfo date) {
        // Matches fixed pairs through month*100+day; for example, month 2 day 19 is 219. The leap
        // flag is not checked, so a leap month with the same number matches too.
        int monthDay = date.getDay() + date.getMonth() * 100;
        return (monthDay == 108 || monthDay == 207 || monthDay == 209 || monthDay == 219 || monthDay == 303 || monthDay == 306 || monthDay == 313
                || monthDay == 422 || monthDay == 503 || monthDay == 517 || monthDay == 616 || monthDay == 618 || monthDay == 619
                || monthDay == 623 || monthDay == 713 || monthDay == 816 || monthDay == 919 || monthDay == 923 || monthDay == 1002
                || monthDay == 1119 || monthDay == 1124 || monthDay == 1225);
    }

    /**
     * 四天王巡行
     */
    private final static boolean isFourKingsDay(DateInfo date) {
        // Day 28 counts only in a 29-day month, with the month length measured the same way as in
        // isDizangDay.
        int day = date.getDay();
        return ((day == 28 && (date.isRunYue ? LunarUtil.getLeapMonthDays(date.year) : LunarUtil.getMonthDays(date.getYear(), date.getMonth())) == 29)
                || day == 8 || day == 14 || day == 15 || day == 23 || day == 29 || day == 30);
    }

}
