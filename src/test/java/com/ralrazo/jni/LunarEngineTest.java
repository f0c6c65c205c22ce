/*
 * Checks solar and lunar conversions, leap months, stem-branch names, solar terms and festival
 * lookups against known values. The checks go through one shared LunarCalendar instance and static
 * helpers of CalendarInfo and LunarUtil. Two small helpers build lunar inputs and turn results
 * into strings that can be compared, with leap months marked.
 */
package com.ralrazo.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Known calendar facts checked through the app's own LunarCalendar, CalendarInfo and LunarUtil,
 * which run on CalendarJni. Robolectric only supplies android.util.SparseArray.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LunarEngineTest {
    private final LunarCalendar calendar = LunarCalendar.getInstance();

    /**
     * isRunYue marks the leap month, and toSolar needs it to tell a leap month from the ordinary
     * month of the same number, as the two toSolar calls on month 4 of 2020 show.
     */
    private static DateInfo lunar(int year, int month, int day, boolean leap) {
        DateInfo date = new DateInfo(year, month, day);
        date.isRunYue = leap;
        return date;
    }

    /**
     * The leap suffix keeps a leap-month result from matching its ordinary twin: leap month 4, day
     * 1 of 2020 prints as "2020-04-01 leap".
     */
    private static String ymd(DateInfo date) {
        return date.getDateTime("%04d-%02d-%02d") + (date.isRunYue ? " leap" : "");
    }

    @Test
    public void solarToLunarAroundNewYears() {
        // Each pair checks both sides of a lunar new year: the first day, and the day before it as
        // day 30 of month 12 of the prior lunar year. The 1900 pair sits at the low end of the
        // range.
        assertEquals("2024-01-01", ymd(calendar.toLunar(new DateInfo(2024, 2, 10))));
        assertEquals("2023-12-30", ymd(calendar.toLunar(new DateInfo(2024, 2, 9))));
        assertEquals("1900-01-01", ymd(calendar.toLunar(new DateInfo(1900, 1, 31))));
        assertEquals("1899-12-30", ymd(calendar.toLunar(new DateInfo(1900, 1, 30))));
        assertEquals("2025-01-29", ymd(calendar.toSolar(lunar(2025, 1, 1, false))));

        LunarInfo info = calendar.getLunarInfo(new DateInfo(2024, 2, 10));
        assertEquals("正", info.monthname);
        assertEquals("初一", info.dayname);
        assertEquals("甲辰", info.tiangan + info.dizhi);
        assertEquals("龙", info.shenxiao);
        assertEquals("腊月三十", LunarUtil.getLunarDateString(new DateInfo(2024, 2, 9)));
    }

    @Test
    public void leapMonthsAndMonthSizes() {
        // getLeapMonth gives the number of the year's leap month, or 0 when the year has none.
        assertEquals(2, calendar.getLeapMonth(2023));
        assertEquals(4, calendar.getLeapMonth(2020));
        assertEquals(0, calendar.getLeapMonth(2024));
        assertEquals("2023-02-01 leap", ymd(calendar.toLunar(new DateInfo(2023, 3, 22))));
        assertEquals("2020-04-01 leap", ymd(calendar.toLunar(new DateInfo(2020, 5, 23))));
        assertEquals("2020-04-01", ymd(calendar.toLunar(new DateInfo(2020, 4, 23))));
        assertEquals("闰四月初一", LunarUtil.getLunarDateString(new DateInfo(2020, 5, 23)));
        assertEquals("2020-05-23", ymd(calendar.toSolar(lunar(2020, 4, 1, true))));
        assertEquals("2020-04-23", ymd(calendar.toSolar(lunar(2020, 4, 1, false))));
        // getLeapDays gives the length of the leap month, and 0 for a year without one.
        assertEquals(30, calendar.getMonthDays(2023, 2));
        assertEquals(29, calendar.getLeapDays(2023));
        assertEquals(0, calendar.getLeapDays(2024));
    }

    @Test
    public void ganZhiOfYearMonthDayAndHour() {
        assertEquals("戊午", calendar.getLunarDayGanZhi(new DateInfo(2000, 1, 1)));
        // The index is zero-based in the sixty-day cycle: 54 mod 10 = 4 picks the fifth stem 戊,
        // and 54 mod 12 = 6 picks the seventh branch 午.
        assertEquals(54, LunarCalendar.getDayGanZhi(new DateInfo(2000, 1, 1)));
        // The month and the almanac year change on 立春 (2024-02-04), not on the lunar new year.
        assertEquals("乙丑", calendar.getLunarMonthGanZhi(new DateInfo(2024, 2, 3)));
        assertEquals("丙寅", calendar.getLunarMonthGanZhi(new DateInfo(2024, 2, 4)));
        assertEquals("癸卯", CalendarInfo.getLunarYearGanZhi(new DateInfo(2024, 2, 3)));
        assertEquals("甲辰", CalendarInfo.getLunarYearGanZhi(new DateInfo(2024, 2, 4)));
        // The zodiac animal follows the lunar year, which has not turned yet on 立春, unlike the
        // almanac-year ganzhi above.
        assertEquals("兔", calendar.getLunarInfo(new DateInfo(2024, 2, 4)).shenxiao);
        // getHourGanZhi takes the day's stem-branch and an hour from 0 to 23, and the stem of the
        // hour depends on the day's stem, so a 戊 day gives 壬子 at hour 0. Hour 23 already counts as
        // the 子 hour, named 甲子 on a 甲 day.
        assertEquals("壬子", calendar.getHourGanZhi("戊午", 0));
        assertEquals("甲子", calendar.getHourGanZhi("甲子", 23));
        assertEquals("青龙(吉)", calendar.getHourLuck(new DateInfo(2000, 1, 1)).get(8));
    }

    @Test
    public void solarTerms() {
        DateInfo lichun = LunarUtil.getJieQiDate(2024, 2);
        assertEquals("2024-02-04 16:27", lichun.getDateTime("%04d-%02d-%02d %02d:%02d"));
        assertEquals("2023-12-22", ymd(LunarUtil.getJieQiDate(2023, 23)));
        // getSolarTermAround returns the term falling on that day as "name yyyy/MM/dd HH:mm". From
        // the day after, it moves on to the next term.
        assertEquals("立春 2024/02/04 16:27", calendar.getSolarTermAround(new DateInfo(2024, 2, 4)));
        assertTrue(calendar.getSolarTermAround(new DateInfo(2024, 2, 5)).startsWith("雨水 2024/02/19"));
        assertEquals("冬至", LunarUtil.getJieQiNameOnDay(new DateInfo(2023, 12, 22)));
    }

    @Test
    public void festivalLookups() {
        assertEquals("春节", calendar.getFestivalInfo(new DateInfo(2024, 2, 10)).strNlFtv);
        assertTrue(calendar.getFestivalText(new DateInfo(2024, 9, 17)).contains("中秋节"));
        // findFestival answers within the solar year of the date it is given, even when that is
        // before the date: starting from June, the eve it finds is the one in February.
        assertEquals("2025-10-06", ymd(CalendarInfo.findFestival(0, "中秋节", new DateInfo(2025, 1, 1))));
        assertEquals("2024-02-09", ymd(CalendarInfo.findFestival(0, "除夕", new DateInfo(2024, 6, 1))));
    }

    @Test
    public void newYearsEveOnTheTwentyNinthOfMonthTwelve() {
        // Lunar 2024 ends with a 29-day twelfth month: 2025-01-28 is 腊月廿九, the eve of 2025-01-29.
        assertEquals("除夕", calendar.getFestivalInfo(new DateInfo(2025, 1, 28)).strNlFtv);
    }

    @Test
    public void disasterReductionDayOnTheSecondWednesdayOfOctober() {
        // strGlFtv holds solar-calendar festivals. The first Wednesday of the month stays empty
        // and the second is marked, so the rule counts weekdays within the month.
        assertEquals("", calendar.getFestivalInfo(new DateInfo(2026, 10, 7)).strGlFtv);
        assertEquals("减灾日", calendar.getFestivalInfo(new DateInfo(2026, 10, 14)).strGlFtv);
    }

    @Test
    public void theThirdDogDaysWhenTheAutumnTermFallsLateInTheSixtyDayCycle() {
        // 2016's autumn term has a day index near the end of the cycle; 末伏 begins on 2016-08-16.
        assertEquals("三伏", calendar.getFestivalInfo(new DateInfo(2016, 8, 16)).strNlFtv);
    }

    @Test
    public void datesOutOfRangeGiveNothing() {
        // Outside the supported years, conversions and info give null and getLeapMonth reports no
        // leap month.
        assertNull(calendar.toLunar(new DateInfo(1899, 12, 31)));
        assertNull(calendar.getLunarInfo(new DateInfo(2101, 2, 1)));
        assertNull(calendar.toSolar(lunar(2101, 1, 1, false)));
        assertFalse(calendar.getLeapMonth(1800) > 0);
    }
}
