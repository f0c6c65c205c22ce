package com.ralrazo.jni;

import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.LunarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.festival.GregorianHighFestival;
import com.ralrazo.festival.GregorianNormalFestival;
import com.ralrazo.festival.LunarHighFestival;
import com.ralrazo.festival.LunarNormalFestival;

import java.util.ArrayList;

/**
 * The calendar engine, in Java, that stood behind the native library "CppCalendar30": solar to
 * lunar dates and back for the solar dates 1900-01-01 to 2101-01-28 (lunar years 1899 to 2100),
 * leap months and month sizes, the sexagenary (ganzhi) names of year, month, day and hour, the
 * next solar term, festival names, week numbers and the twelve hour gods.
 * <p>
 * Conventions: months are 1-based, a lunar date in a leap month has {@code isRunYue} set, stems,
 * branches and animals are the tables of {@link LunarCalendar}. The year ganzhi of
 * {@link LunarInfo} follows 立春 and the month ganzhi follows the 节 terms, as the almanac does;
 * the zodiac animal follows the lunar year. Solar term dates come from {@link LunarUtil}. Dates
 * outside the range give null (0 for the numeric queries).
 */
public class CalendarJni {
    /** First lunar year of the table; its 正月初一 is 1899-02-10. */
    private static final int FIRST_YEAR = 1899;
    /**
     * One entry per lunar year from 1899 to 2100, from the published lunar calendar: bits 0-3 hold
     * the leap month (0 for none); bit 4 + i is set when the i-th month of the year, counted in
     * order with the leap month after its namesake, has 30 days rather than 29.
     */
    private static final int[] YEAR_DATA = {
            0x0ad50, 0x16d28, 0x07520, 0x0ea50, 0x164a5, 0x064b0, 0x0a9b0, 0x15564,
            0x056a0, 0x0b590, 0x17522, 0x07520, 0x1b256, 0x0b250, 0x0a4b0, 0x14ab5,
            0x02ad0, 0x056b0, 0x0b692, 0x0da90, 0x1d927, 0x0e920, 0x0d250, 0x1a4d5,
            0x0a560, 0x02b60, 0x15b54, 0x06d40, 0x0ea90, 0x1e922, 0x0e920, 0x0d266,
            0x052b0, 0x0a570, 0x12b65, 0x0b5a0, 0x06d40, 0x0ec93, 0x07490, 0x16937,
            0x0a930, 0x052b0, 0x0a5b6, 0x0aad0, 0x056a0, 0x1b554, 0x0ba40, 0x0b490,
            0x1a932, 0x0a950, 0x152d7, 0x05360, 0x0aad0, 0x15aa5, 0x05b20, 0x0da50,
            0x1d4a3, 0x0d4a0, 0x0a958, 0x0a970, 0x05560, 0x0ab56, 0x0ad50, 0x06d20,
            0x0ea54, 0x0ea50, 0x064a0, 0x0c973, 0x0a9b0, 0x155a7, 0x056a0, 0x0b690,
            0x17525, 0x0b520, 0x0b250, 0x164b4, 0x0a4b0, 0x14ab8, 0x02ad0, 0x056d0,
            0x0b696, 0x0da90, 0x0d920, 0x1d254, 0x0d250, 0x1a4da, 0x0a560, 0x02b60,
            0x05b56, 0x06d50, 0x0ea90, 0x1e925, 0x0e920, 0x0d260, 0x0a563, 0x0a570,
            0x14d68, 0x035a0, 0x06d50, 0x16c95, 0x07490, 0x06930, 0x152b4, 0x052b0,
            0x0a5b0, 0x155a2, 0x056a0, 0x1b557, 0x0ba40, 0x0b490, 0x1a935, 0x0a950,
            0x052d0, 0x0aad4, 0x0ab50, 0x15aa9, 0x05d20, 0x0da50, 0x1d4a6, 0x0d4a0,
            0x0c950, 0x152e4, 0x05560, 0x0ab50, 0x15b22, 0x06d20, 0x0ea56, 0x07250,
            0x064b0, 0x0c975, 0x0cab0, 0x055a0, 0x0ad63, 0x0b690, 0x1752b, 0x0b520,
            0x0b250, 0x1a4b6, 0x0a4b0, 0x04ab0, 0x055b5, 0x05ad0, 0x0b6a0, 0x1b522,
            0x0d920, 0x1d257, 0x0d250, 0x0a550, 0x14ad5, 0x04b60, 0x05b50, 0x0daa3,
            0x0ec90, 0x1e928, 0x0e920, 0x0d260, 0x0a566, 0x0a570, 0x04d60, 0x06d54,
            0x07550, 0x07490, 0x0e933, 0x06930, 0x152b7, 0x052b0, 0x0a5b0, 0x155a5,
            0x056a0, 0x0b650, 0x174a4, 0x0b4a0, 0x1a958, 0x0a950, 0x052d0, 0x0aad6,
            0x0ab50, 0x05aa0, 0x0ba54, 0x0da50, 0x0d4a0, 0x1c953, 0x0c960, 0x194e7,
            0x05560, 0x0ab50, 0x15b25, 0x06d20, 0x0ea50, 0x0e4a4, 0x068b0, 0x0c978,
            0x04ab0, 0x055b0, 0x0ad66, 0x0b6a0, 0x07520, 0x17254, 0x0b450, 0x0a8b0,
            0x149b2, 0x04ab0
    };
    private static final long[] NEW_YEAR_DAYS = new long[YEAR_DATA.length + 1];

    static {
        long day = dayNumber(FIRST_YEAR, 2, 10);
        for (int i = 0; i < YEAR_DATA.length; i++) {
            NEW_YEAR_DAYS[i] = day;
            day += yearDays(YEAR_DATA[i]);
        }
        NEW_YEAR_DAYS[YEAR_DATA.length] = day;
    }

    private static final String[] MONTH_NAMES = {
            "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"
    };
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /** The twelve day gods that rule the hours, from 青龙; the six 黄道 gods are lucky. */
    private static final String[] HOUR_GODS = {
            "青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"
    };
    private static final boolean[] HOUR_GOD_LUCKY = {
            true, true, false, false, true, true, false, true, false, false, true, false
    };
    /** 2000-01-01 (戊午日) is 54 days into the sixty-day cycle that starts at 甲子. */
    private static final long DAY_CYCLE_BASE = dayNumber(2000, 1, 1) - 54;
    /** The first solar day served: the solar terms start in 1900. */
    private static final long FIRST_DAY = dayNumber(1900, 1, 1);

    /**
     * @param libName the name of the native library this class once wrapped; nothing is loaded
     */
    public CalendarJni(String libName) {
    }

    /** 农历信息: month and day names, leap flag, year ganzhi (from 立春) and zodiac animal. */
    public LunarInfo GetLunarInfoByYanLi(DateInfo solar) {
        DateInfo lunar = Lunar(solar);
        if (lunar == null) {
            return null;
        }
        LunarInfo info = new LunarInfo();
        info.monthname = MONTH_NAMES[lunar.month - 1];
        info.dayname = dayName(lunar.day);
        info.isLeepMonth = lunar.isRunYue;
        int cycle = mod(solarTermYear(solar) - 4, 60);
        info.tiangan = LunarCalendar.heavenlyStems[cycle % 10];
        info.dizhi = LunarCalendar.earthlyBranches[cycle % 12];
        info.shenxiao = LunarCalendar.zodiacAnimals[mod(lunar.year - 4, 12)];
        return info;
    }

    /** The same lunar information as {@link #GetLunarInfoByYanLi}. */
    public LunarInfo GetLunarInfoByYanLiEx(DateInfo solar) {
        return GetLunarInfoByYanLi(solar);
    }

    /** 日干支, e.g. "戊午" for 2000-01-01; the day changes at midnight. */
    public String GetLlGZDay(DateInfo solar) {
        return cycleName((int) mod(dayNumber(solar.year, solar.month, solar.day) - DAY_CYCLE_BASE, 60));
    }

    /** 月干支: the month starts on the day of its 节 term (立春 starts 寅月). */
    public String GetLlGZMonth(DateInfo solar) {
        int month = 0; // months after 寅 of the solar-term year, 0 = 寅
        int year = solar.year;
        int k = 22;
        while (k >= 0 && !isOnOrAfter(solar, LunarUtil.getJieQiDate(solar.year, k))) {
            k -= 2;
        }
        if (k < 0) { // before 小寒: 子月 of the previous year
            month = 10;
            year--;
        } else if (k == 0) { // 小寒 to 立春: 丑月 of the previous year
            month = 11;
            year--;
        } else {
            month = k / 2 - 1;
        }
        // 1900 (庚子) has 戊寅 (14) as its first month, and each year adds twelve months.
        return cycleName(mod(14 + (year - 1900) * 12 + month, 60));
    }

    /**
     * 时干支 from the day's stem (the first character of gzDay) and the hour's branch.
     */
    public String GetLlGZHour(String gzDay, String branch) {
        int stem = LunarCalendar.indexOfStem(gzDay.substring(0, 1));
        int branchIndex = LunarCalendar.indexOfBranch(branch);
        if (stem < 0 || branchIndex < 0) {
            return "";
        }
        return LunarCalendar.heavenlyStems[((stem % 5) * 2 + branchIndex) % 10] + branch;
    }

    /**
     * The first solar term on or after the day, as "name yyyy/MM/dd HH:mm" (Beijing time).
     */
    public String GetBefOrAferJieQi(DateInfo solar) {
        for (int year = solar.year; year <= solar.year + 1; year++) {
            for (int k = 0; k < 24; k++) {
                DateInfo term = LunarUtil.getJieQiDate(year, k);
                if (term != null && term.compareByDay(solar) >= 0) {
                    return String.format("%s %04d/%02d/%02d %02d:%02d", LunarJieQi.getJieQiName(k),
                            term.year, term.month, term.day, term.hour, term.minute);
                }
            }
        }
        return null;
    }

    /**
     * Festival names of the day. With single set each field holds the one name a calendar cell
     * shows (a main festival before a minor one); otherwise every name, comma-joined.
     */
    public FestivalInfo GetFestivalInfo(DateInfo solar, boolean single) {
        if (Lunar(solar) == null) {
            return null;
        }
        FestivalInfo info = new FestivalInfo();
        String term = LunarUtil.getJieQiNameOnDay(solar);
        info.strJqFtv = term == null ? "" : term;
        if (single) {
            info.strNlFtv = firstOf(LunarHighFestival.getFestivalName(solar), LunarNormalFestival.getFestivalName(solar));
            info.strGlFtv = firstOf(GregorianHighFestival.getFestival(solar), GregorianNormalFestival.getFestivalName(solar));
        } else {
            info.strNlFtv = join(LunarHighFestival.getFestivalAltName(solar), LunarNormalFestival.getFestivalNames(solar));
            info.strGlFtv = join(GregorianHighFestival.getFestivals(solar), GregorianNormalFestival.getFestivalNames(solar));
        }
        return info;
    }

    /** Solar to lunar: year, month and day of the lunar date, isRunYue for a leap month; the time is kept. */
    public DateInfo Lunar(DateInfo solar) {
        long day = dayNumber(solar.year, solar.month, solar.day);
        if (day < FIRST_DAY || day >= NEW_YEAR_DAYS[YEAR_DATA.length]) {
            return null;
        }
        int i = 0;
        while (NEW_YEAR_DAYS[i + 1] <= day) {
            i++;
        }
        int data = YEAR_DATA[i];
        int leap = data & 0xf;
        long offset = day - NEW_YEAR_DAYS[i];
        int pos = 0;
        while (offset >= monthDays(data, pos)) {
            offset -= monthDays(data, pos);
            pos++;
        }
        DateInfo lunar = new DateInfo(solar);
        lunar.year = FIRST_YEAR + i;
        lunar.isRunYue = leap != 0 && pos == leap;
        lunar.month = (leap != 0 && pos >= leap) ? pos : pos + 1;
        lunar.day = (int) offset + 1;
        return lunar;
    }

    /**
     * Lunar to solar. The leap flag counts only in a year whose leap month is that month; a day
     * past the month's end runs on into the next month.
     */
    public DateInfo GetGlDate(DateInfo lunar) {
        int i = lunar.year - FIRST_YEAR;
        if (i < 0 || i >= YEAR_DATA.length || lunar.month < 1 || lunar.month > 12) {
            return null;
        }
        int data = YEAR_DATA[i];
        int leap = data & 0xf;
        int pos = lunar.month - 1;
        if (leap != 0 && (lunar.month > leap || (lunar.month == leap && lunar.isRunYue))) {
            pos++;
        }
        long day = NEW_YEAR_DAYS[i];
        for (int p = 0; p < pos; p++) {
            day += monthDays(data, p);
        }
        day += lunar.day - 1;
        if (day < FIRST_DAY) {
            return null;
        }
        int[] ymd = fromDayNumber(day);
        DateInfo solar = new DateInfo(lunar);
        solar.isRunYue = false;
        solar.year = ymd[0];
        solar.month = ymd[1];
        solar.day = ymd[2];
        return solar;
    }

    /** Days (29 or 30) of the ordinary lunar month; 0 out of range. */
    public int MonthDays(int year, int month) {
        int i = year - FIRST_YEAR;
        if (i < 0 || i >= YEAR_DATA.length || month < 1 || month > 12) {
            return 0;
        }
        int leap = YEAR_DATA[i] & 0xf;
        return monthDays(YEAR_DATA[i], (leap != 0 && month > leap) ? month : month - 1);
    }

    /** The leap month of the lunar year, 0 when it has none. */
    public int GetLeapMonth(int year) {
        int i = year - FIRST_YEAR;
        return (i < 0 || i >= YEAR_DATA.length) ? 0 : YEAR_DATA[i] & 0xf;
    }

    /** Days of the leap month of the lunar year, 0 when it has none. */
    public int GetLeapDays(int year) {
        int leap = GetLeapMonth(year);
        return leap == 0 ? 0 : monthDays(YEAR_DATA[year - FIRST_YEAR], leap);
    }

    /**
     * Week of the solar year, 1 for the week holding 1 January; weeks start on Sunday when
     * sundayFirst is set, else on Monday. Late December days can give 53.
     */
    public int GetNWeekInYear(boolean sundayFirst, DateInfo solar) {
        long jan1 = dayNumber(solar.year, 1, 1);
        int firstWeekday = (int) mod(jan1 + 4, 7); // 0 = Sunday; day 0 (1970-01-01) was a Thursday
        int lead = sundayFirst ? firstWeekday : (firstWeekday + 6) % 7;
        return (int) ((dayNumber(solar.year, solar.month, solar.day) - jan1 + lead) / 7) + 1;
    }

    /**
     * 时辰吉凶: twelve entries from 子 to 亥, each "god(吉)" or "god(凶)". 青龙 rules the hour 申
     * on 子 and 午 days and moves two hours on with each following day branch.
     */
    public ArrayList<String> GetTimeJX(DateInfo solar) {
        int dayBranch = (int) mod(dayNumber(solar.year, solar.month, solar.day) - DAY_CYCLE_BASE, 12);
        int start = ((dayBranch % 6) * 2 + 8) % 12;
        ArrayList<String> list = new ArrayList<String>(12);
        for (int hour = 0; hour < 12; hour++) {
            int god = mod(hour - start, 12);
            list.add(HOUR_GODS[god] + (HOUR_GOD_LUCKY[god] ? "(吉)" : "(凶)"));
        }
        return list;
    }

    /**
     * The date of a named festival in the year of date: type 0 lunar festival, 1 solar term,
     * 2 solar festival. bSolar 0 means date is a lunar date.
     */
    public DateInfo FestivalOfDateForType(int type, String festivalName, DateInfo date, int bSolar) {
        DateInfo solar = bSolar == 0 ? GetGlDate(date) : date;
        return solar == null ? null : CalendarInfo.findFestival(type, festivalName, solar);
    }

    /** The latest year not after year whose ganzhi is ganZhi; year itself for an unknown name. */
    public int GetYearByGanZhi(int year, String ganZhi) {
        int target = -1;
        for (int i = 0; i < 60; i++) {
            if (cycleName(i).equals(ganZhi)) {
                target = i;
            }
        }
        return target < 0 ? year : year - mod(mod(year - 4, 60) - target, 60);
    }

    /** The solar year that starts at 立春: dates before that year's 立春 belong to the year before. */
    private static int solarTermYear(DateInfo solar) {
        return isOnOrAfter(solar, LunarUtil.getJieQiDate(solar.year, 2)) ? solar.year : solar.year - 1;
    }

    private static boolean isOnOrAfter(DateInfo date, DateInfo term) {
        return term != null && date.compareByDay(term) >= 0;
    }

    private static String cycleName(int index) {
        return LunarCalendar.heavenlyStems[index % 10] + LunarCalendar.earthlyBranches[index % 12];
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    private static String firstOf(String first, String second) {
        if (first != null && first.length() > 0) {
            return first;
        }
        return second == null ? "" : second;
    }

    private static String join(String first, String second) {
        if (first == null || first.length() == 0) {
            return second == null ? "" : second;
        }
        return (second == null || second.length() == 0) ? first : first + "," + second;
    }

    private static int monthDays(int data, int pos) {
        return (data >> (4 + pos) & 1) != 0 ? 30 : 29;
    }

    private static int yearDays(int data) {
        int days = 0;
        int months = (data & 0xf) == 0 ? 12 : 13;
        for (int pos = 0; pos < months; pos++) {
            days += monthDays(data, pos);
        }
        return days;
    }

    private static int mod(int value, int m) {
        return ((value % m) + m) % m;
    }

    private static long mod(long value, int m) {
        return ((value % m) + m) % m;
    }

    /** Days from 1970-01-01 in the proleptic Gregorian calendar. */
    private static long dayNumber(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    /** {year, month, day} of a day number from {@link #dayNumber}. */
    private static int[] fromDayNumber(long dayNumber) {
        long z = dayNumber + 719468;
        long era = Math.floorDiv(z, 146097);
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yearOfEra + era * 400 + (month <= 2 ? 1 : 0));
        return new int[] {year, month, day};
    }
}
