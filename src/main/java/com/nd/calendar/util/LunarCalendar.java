/*
 * Computes Chinese calendar data for Gregorian dates by combining calls into the native
 * CalendarJni library with pure-Java arithmetic. The native wrappers each catch only
 * UnsatisfiedLinkError, print it and return a fixed default (null, 0, "", 30, 28 or the current
 * year); getFestivalText is the one native call left uncaught. The Java side derives a serial day
 * number, the weekday, month lengths, the 28 lunar mansions, the twelve day officers and positions
 * in the sixty-pair stem-branch cycle. A lazily built singleton serves the static helpers.
 * baseGanZhi and dateGanZhi are instance state that setGanZhi must fill before getSixtyDayIndex
 * reads them.
 */
package com.nd.calendar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.jni.CalendarJni;
import com.nd.calendar.config.CalendarConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 *计算农历
 */
public class LunarCalendar {
    /**
     * Native bridge built once in the constructor and shared by every instance method that calls
     * into the native library.
     */
    private CalendarJni calendarJni = null;
    /**
     * February is fixed at 28 here; daysSinceEpoch and monthLength add the leap day themselves.
     */
    final static int daysInMonthTable[] = {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    /**
     * Index 0 is Sunday, matching the 0..6 result of weekdayIndex and the DAY_OF_WEEK minus 1 used
     * in weekdayName.
     */
    final static String[] weekdaysShort = {
        "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };
    final static String[] weekdaysLong = {
        "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
    };

    /**
     * Index order also serves as the two-hour period order: getHourGanZhi maps hour 0 and hour 23
     * to index 0.
     */
    public static final String[] earthlyBranches = { //地支
        "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"
    };
    public static final String[] zodiacAnimals = { //十二生肖
        "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"
    };
    public static final String[] heavenlyStems = { //天干
        "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"
    };
    /**
     * Indexed by getDayOfficer with (day - month + 12) % 12, so each entry follows the previous
     * one day by day.
     */
    private static final String[] dayOfficers = { //农历建除
        "建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"
    };
    /**
     * Indexed by (daysSinceEpoch + 27) % 28, so serial day 1 (1900-01-01) selects entry 0 and the
     * list repeats every 28 days.
     */
    private static final String[] lunarMansions = { //28星宿
        "心月狐宿星", "尾火虎宿星", "箕水豹宿星", "斗木獬宿星", "牛金牛宿星", "女土蝠宿星", "虚日鼠宿星", "危月燕宿星",
        "室火猪宿星", "壁水貐宿星", "奎木狼宿星", "娄金狗宿星", "胃土雉宿星", "昴日鸡宿星", "毕月乌宿星", "觜火猴宿星",
        "参水猿宿星", "井木犴宿星", "鬼金羊宿星", "柳土獐宿星", "星日马宿星", "张月鹿宿星", "翼火蛇宿星", "轸水蚓宿星",
        "角木蛟宿星", "亢金龙宿星", "氐土貉宿星", "房日兔宿星"
    };

    /**
     * 阳历重要节点
     * 计算方法：
     * 第几个月 * 100 + 第几天
     */
    final static SparseArray<String> solarHolidays = new SparseArray<String>() {{
        // Only getSpecialFestival reads this table; a date with no key yields null there.
        put(101, "元旦节");
        put(214, "情人节");
        put(308, "妇女节");
        put(312, "植树节");
        put(315, "消益日");
        put(401, "愚人节");
        put(501, "劳动节");
        put(504, "青年节");
        put(531, "无烟日");
        put(601, "儿童节");
        put(312, "植树节");
        put(701, "中共诞辰");
        put(801, "建军节");
        put(909, "毛逝纪");
        put(910, "教师节");
        put(918, "九一八");
        put(1001, "国庆节");
        put(1002, "国庆节");
        put(1003, "国庆节");
        put(1010, "辛亥纪");
        put(1013, "国际教师节");
        put(1213, "南京纪");
        put(1224, "平安夜");
        put(1225, "圣诞节");
    }};

    /**
     * 节气名称与节气code对照表
     */
    static final HashMap<String, String> solarTermCodes = new HashMap<String, String>(){{
        // Read only by getSolarTermCode, which returns null for any name not listed here.
        put("立冬", "14");
        put("霜降", "12");
        put("小雪", "15");
        put("大雪", "17");
        put("冬至", "24");
        put("小寒", "25");
        put("大寒", "26");
        put("立春", "27");
        put("雨水", "28");
        put("惊蛰", "29");
        put("春分", "30");
        put("清明", "31");
        put("谷雨", "32");
        put("立夏", "33");
        put("小满", "34");
        put("芒种", "35");
        put("夏至", "36");
        put("小暑", "37");
        put("大暑", "38");
        put("立秋", "39");
        put("处暑", "40");
        put("白露", "41");
        put("秋分", "42");
        put("寒露", "43");
    }};

    /**
     * Created lazily by getInstance and used by the static getDayGanZhi(DateInfo).
     */
    private static LunarCalendar instance = null;

    /**
     * stemCode and branchCode tell searchCycle which table to scan; stemCount and branchCount are
     * the scan bounds.
     */
    private int stemCode = 0; //天干
    private int branchCode = 1; //地支
    private int stemCount = 10;
    private int branchCount = 12;

    /**
     * Reference day pair for getSixtyDayIndex; both fields stay null until setGanZhi is called.
     */
    private String baseGanZhi = null; //日干支
    private String dateGanZhi = null; //日
    /**
     * 农历转化类
     * @param path
     */
    public LunarCalendar(String path) {
        super();
        // The path string is handed unchanged to CalendarJni.
        calendarJni = new CalendarJni(path);// 存放jnilib的地址
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized LunarCalendar getInstance() {
        if (instance == null) {
            instance = new LunarCalendar("CppCalendar30");
        }
        return instance;
    }

    /**
     * 根据阳历日期获取完整阴历信息
     * @param dateInfo 阳历日期
     * @return 返回阴历信息,失败返回null
     */
    public LunarInfo getLunarInfo(DateInfo dateInfo) {
        LunarInfo lunarInfo = null;
        try {
            // Pattern shared by the native wrappers: a link failure is printed and the method
            // returns its starting value, here null.
            lunarInfo = calendarJni.GetLunarInfoByYanLi(dateInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return lunarInfo;
    }

    /**
     * 根据阳历日期获取完整阴历信息
     * @param dateInfo 阳历日期
     * @return 返回阴历信息,失败返回null
     */
    public LunarInfo getLunarInfoExtended(DateInfo dateInfo) {
        LunarInfo lunarInfo = null;
        try {
            // Same as getLunarInfo but calls the native Ex variant; it returns null when the
            // native link fails.
            lunarInfo = calendarJni.GetLunarInfoByYanLiEx(dateInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return lunarInfo;
    }

    /**
     * 根据某阳历日转化某天日期的干支
     * @param dateInfo 阳历日期
     * @return 返回干支,失败返回null
     */
    public String getLunarDayGanZhi(DateInfo dateInfo) {
        String ganZhi = null;
        try {
            // Returns the day's stem-branch text from native code; indexOfGanZhi later splits it
            // as one stem character followed by the branch.
            ganZhi = calendarJni.GetLlGZDay(dateInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return ganZhi;
    }

    /**
     * 根据某阳历日转化某月阴历干支
     * @param dateInfo 阳历日期
     * @return 返回干支,失败返回null
     */
    public String getLunarMonthGanZhi(DateInfo dateInfo) {
        String ganZhi = null;
        try {
            // Month counterpart of getLunarDayGanZhi, null on link failure.
            ganZhi = calendarJni.GetLlGZMonth(dateInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return ganZhi;
    }

    /**
     * Answers the index of a given Earthly Branch string.
     * @param branch 地支
     * @return 地支的索引
     */
    public static int indexOfBranch( String branch) {
        // Linear scan over the 12 branches; returns -1 when nothing matches.
        for (int i = 0; i < 12; i++) {
            if (branch.equals(earthlyBranches[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 天干
     * @param stem
     * @return
     */
    public static int indexOfStem(String stem) {
        // Same as indexOfBranch over the 10 stems; -1 when not found.
        for (int i = 0; i < 10; i++) {
            if (stem.equals(heavenlyStems[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 计算日期对应的连续天数序号
     * @param dateInfo 日期
     * @return 天数序号
     */
    public static long daysSinceEpoch(DateInfo dateInfo) {
        int year = dateInfo.getYear();
        int month = dateInfo.getMonth();
        int day = dateInfo.getDay();

        // Worked example for year 1900: 693500 + 474 - 18 + 4 - 693960 = 0, so 1900-01-01 gives 0
        // + 0 + 1 = 1.
        long daysFromYears = 365 * year + (year - 1) / 4 - (year - 1) / 100
            + (year - 1) / 400 - 693960;
        long daysFromMonths = 0;

        // Month is 1-based here: for March the loop adds only January and February (31 + 28).
        for ( int i = 0; i < month - 1; i++) {
            daysFromMonths += LunarCalendar.daysInMonthTable[i];
        }
        long daysFromDays = day;
        long daysTotal = daysFromYears + daysFromMonths + daysFromDays;

        // Adjust for leap years: Add 1 to the total if:
        // year is multiple of 4 AND not multiple of 100 OR multiple of 400, AND it's after February.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            if (month > 2) ++daysTotal;
        }
        return daysTotal;
    }

    /**
     * monthLength.
     * @param year - the year
     * @param month - 0 to 11 (0 represents January)
     */
    public static int monthLength(int year, int month) {
        boolean isLeap;
        // Unlike daysSinceEpoch, month is 0-based here, and any value outside 0..11 returns 0
        // instead of throwing.
        if (month > 11 || month < 0) {
            return 0;
        } else if (month == 1) {
            // If by every 4, not by 100, or by 400, it's a leap year.
            isLeap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
            return isLeap ? 29 : 28;
        } else {
            return daysInMonthTable[month];
        }
    }

    /**
     * Answers the short name of the day of the week.
     * @param dateInfo
     * @return 周几
     */
    public static String weekdayShort(DateInfo dateInfo) {
        // Index comes from weekdayIndex, where 0 is Sunday.
        return weekdaysShort[weekdayIndex(dateInfo)];
    }

    /**
     * Answers the long name of the day of the week.
     * @param dateInfo 日期
     * @return 周几
     */
    public static String weekdayLong(DateInfo dateInfo) {
        return weekdaysLong[weekdayIndex(dateInfo)];
    }

    /**
     * 计算周几索引
     * @param dateInfo 日期
     * @return 周几的索引下标
     */
    public static int weekdayIndex(DateInfo dateInfo) {
        int year = dateInfo.year;
        int month = dateInfo.month;
        int day = dateInfo.day;
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (month == 1 || month == 2) {
            month += 12;
            year -= 1;
        }
        // Example 2000-01-01: month 13, year 1999, E = 1 + 26 + 1 + 8 + 1999 + 499 - 19 + 4 =
        // 2519, and 2519 % 7 = 6, which is 周六 (Saturday).
        int E = day + 2 * month + 1 + (3 * (month + 1)) / 5 + year + (year
                / 4) - (year / 100) + (year / 400);
        int W = E % 7;
        return W;
    }

    /**
     * @param datetime 根据阳历计算节气
     * @return 返回节气中文字
     */
    public String getSolarTermAround(DateInfo datetime) {
        String solarTerm = null;
        try {
            // The time of day is zeroed, so the native lookup sees midnight of the given date.
            DateInfo tempDatetime = new DateInfo(datetime);
            tempDatetime.setHour(0);
            tempDatetime.setMinute(0);
            tempDatetime.setSecond(0);
            solarTerm = calendarJni.GetBefOrAferJieQi(tempDatetime);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return solarTerm;
    }

    /**
     * 获取节日信息
     * @param dateInfo
     * @return 农历和公历都有可能返回
     */
    public FestivalInfo getFestivalInfo(DateInfo dateInfo) {
        FestivalInfo info = null;
        try {
            // The true flag differs from the false passed in getFestivalText; the result is null
            // if the native link fails.
            info = calendarJni.GetFestivalInfo(dateInfo,true);
            // On month 9, day 1 the Gregorian festival text is blanked, and the lunar text is
            // kept.
            if(dateInfo.month == 9 && dateInfo.day == 1) {
                info.strGlFtv = "";
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 由中文节气名称获取SolarTermCode
     * @param schedule 节气名称
     * @return 返回节气code,名称为空则返回""
     */
    public String getSolarTermCode(String schedule) {
        String calendarSolarTermCode = "";
        if (!TextUtils.isEmpty(schedule)) {
            // A null or empty name returns ""; a name missing from solarTermCodes returns null.
            calendarSolarTermCode = solarTermCodes.get(schedule);
        }
        return calendarSolarTermCode;
    }

    /**
     * 获取公农节日
     * @param dateInfo 日期
     * @return 节日
     */
    public String getFestivalText(DateInfo dateInfo) {
        // Unlike the other wrappers this call is not guarded, so an UnsatisfiedLinkError reaches
        // the caller.
        FestivalInfo info = calendarJni.GetFestivalInfo(dateInfo,false);
        if(dateInfo.month == 9 && dateInfo.day == 1) {
            info.strGlFtv = "";
        }
        StringBuilder festivalBuilder = new StringBuilder();
        // Lunar festival first, then the Gregorian one, joined by a comma when both exist, e.g.
        // "A" and "B" become "A,B"; if neither exists the result is "".
        if (info.strNlFtv.length() > 0) {
            festivalBuilder.append(info.strNlFtv);
        }
        if (info.strGlFtv.length() > 0) {
            if (festivalBuilder.length() > 0) {
                festivalBuilder.append(",");
            }
            festivalBuilder.append(info.strGlFtv);
        }

        return festivalBuilder.toString();
    }

    /**
     * 获取公历指定年月天数
     * @param year
     * @param month
     * @return
     */
    public static int monthLengthGregorian (int year, int month) {
        boolean isLeap = false;
        // Gregorian leap rule: divisible by 400, or by 4 but not by 100.
        if (year % 400 == 0 || year % 4 == 0 && year % 100 != 0) {
            isLeap = true;
        }
        int length = 0;
        // Month is 1-based: odd months 1..7 and even months 8..12 have 31 days, February 28 or 29,
        // the rest 30; month 0 or below returns 0.
        if (month > 0 && month < 8) {
            if (month % 2 != 0) {
                length = 31;
            } else if (month == 2 && isLeap == true) {
                length = 29;
            } else if (month == 2 && isLeap != true) {
                length = 28;
            } else {
                length = 30;
            }
        } else if (month >= 8) {
            if (month % 2 == 0) {
                length = 31;
            } else {
                length = 30;
            }
        }
        return length;
    }

    /**
     * 获取当前系统时间所在的时区时间
     * @return
     */
    public static DateInfo now() {
        // Uses the device clock; DateInfo(Date) does the field conversion.
        Date date = new Date(System.currentTimeMillis());
        DateInfo dateInfo = new DateInfo(date);

        return dateInfo;
    }

    /**
     *获取当前系统时间所在某个时区的时间
     * @param tmZone 时区字符串
     * @return
     */
    public static DateInfo parseDateInfo(String tmZone) {
        DateInfo dateInfo;
        // The zone string goes straight to CalendarUtils.nowInZone, and the returned Date is
        // wrapped the same way as in now().
        Date date = CalendarUtils.nowInZone(tmZone);
        dateInfo = new DateInfo(date);
        return dateInfo;
    }

    public static int indexOfMonthName(String monthName) {
        // The loop bound comes from earthlyBranches (12), but the names compared are in
        // CalendarConstants.CalendarTables.zodiacNames; no match returns -1.
        for (int i = 0; i < earthlyBranches.length; i++) {
            if (CalendarConstants.CalendarTables.zodiacNames[i].equals(monthName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 由阳历获取阴历
     * @param dateInfo 阳历
     * @return 阴历
     */
    public DateInfo toLunar(DateInfo dateInfo) {
        DateInfo lunarDate = null;
        try {
            // Gregorian-to-lunar conversion done wholly in native code; null on link failure.
            lunarDate=calendarJni.Lunar(dateInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return lunarDate;
    }

    /**
     * 由日期转化为28星宿
     * @param dateinfo 查询的日期
     * @return 星宿
     */
    public static String getLunarMansion(DateInfo dateinfo) {
        long days = daysSinceEpoch(dateinfo);
        // Example: 1900-01-01 gives days = 1, so (1 + 27) % 28 = 0 and the result is 心月狐宿星.
        long lunarMansionIndex = (days + 27) % 28 + 0L; //偏移27使天数序号与星宿表对齐
        return lunarMansions[(int) lunarMansionIndex];
    }

    /**
     * 由日期计算建除的具体日字
     * @param month 月的索引值
     * @param day 日的索引值
     * @return 建除的具体日字
     */
    public static String getDayOfficer(int month, int day) {
        //adding 12 keeps (day - month) non-negative before taking the remainder
        return dayOfficers[(day - month + 12) % 12];
    }

    /**
     * 获取特殊日期
     * @param dateinfo 具体日期
     * @param festival 农历节日
     * @return 返回特殊节日名称
     */
    public static String getSpecialFestival(DateInfo dateinfo, String festival) {

        // Key is month * 100 + day with a 1-based month, so 1 October looks up 1001.
        String result = solarHolidays.get(dateinfo.month * 100 + dateinfo.day);
        boolean isLubarMayDays = false;
        // May 8–14 is the only week in which the second Sunday of May can fall, so 母亲节 is accepted
        // only then and only when no fixed holiday already matched.
        isLubarMayDays = (dateinfo.month == 5) && ((dateinfo.day >= 8) && (dateinfo.day <= 14));
        if ( result == null && isLubarMayDays && festival != null ) {
            if (festival.indexOf("母亲节") != -1) {
                result = "母亲节";
            }
        }

        return result;
    }

    /**
     * 获取某天为一年当中的第多少周
     * @param isSolar true 时一周从周日开始，否则从周一开始
     * @param dateinfo 某天日期
     * @return
     */
    public int getNthWeekInYear(boolean isSolar, DateInfo dateinfo) {
        int week = 0;
        try {
            // Week number comes from native code; isSolar is passed through, and 0 is returned on
            // link failure.
            week = calendarJni.GetNWeekInYear(isSolar, dateinfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return week;
    }
    /**
     * (处理传递进来23点的问题)
     * 获取对应时间的干支
     * @param gzDay 天干地支
     * @param hour 小时 0~23
     * @return
     */
    public String getHourGanZhi(String gzDay, int hour) {
        String ganZhi = "";
        try {
            //23点时按0点处理
            if (hour >= 0 && hour < 24) {
                // Each branch covers two hours starting at odd hours: 0 → 子, 1–2 → 丑, and 13 gives
                // 14 / 2 = 7 → 未; hours outside 0..23 skip the call and return "".
                int index = ((hour == 23) ? 0 : (hour + 1) / 2);
                ganZhi = calendarJni.GetLlGZHour(gzDay, earthlyBranches[index]);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return ganZhi;
    }

    /**
     * 获取时辰吉凶
     * @param datetime
     * @return
     */
    public ArrayList<String> getHourLuck(DateInfo datetime) {
        ArrayList<String> luck = null;
        try {
            DateInfo tempDatetime = new DateInfo(datetime);
            // Hour 23 already belongs to the next day's 子 period, so the date moves forward one
            // day and the hour becomes 0.
            if (tempDatetime.getHour() >= 23) {
                tempDatetime = CalendarUtils.addDays(1, tempDatetime);
                tempDatetime.setHour(0);
            }
            luck=calendarJni.GetTimeJX(tempDatetime);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return luck;
    }

    /**
     * 获取中文日名称
     * @param date 日期
     * @return 中文日名称
     */
    public static String weekdayName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the 0..6
        // index into weekdaysShort.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        return weekdaysShort[weekDay];
    }

    /**
     * 获取某月的天数
     * @param year 年
     * @param month 月
     * @return 返回天数
     */
    public int getMonthDays(int year, int month) {
        // 30 is returned only when the native call cannot be linked.
        int days = 30;
        try {
            days = calendarJni.MonthDays(year, month);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 由农历获取阳历
     * @param lunarInfo 农历
     * @return 阳历
     */
    public DateInfo toSolar(DateInfo lunarInfo) {
        DateInfo calendar = null ;
        try {
            // Inverse of toLunar: the argument carries lunar fields, and null is returned on link
            // failure.
            calendar = calendarJni.GetGlDate(lunarInfo);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 获取闰几月
     * @param year 年
     * @return 返回0，无闰月，否则返回第几月
     */
    public int getLeapMonth(int year) {
        int leapMonth = 0;
        try {
            // 0 means no leap month, which is also the value returned when the native call fails
            // to link.
            leapMonth = calendarJni.GetLeapMonth(year);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return leapMonth;
    }

    /**
     * 获取节日日期
     * @param day 节日类型
     * @param festivalName 节日名称
     * @param datetime 日期
     * @param bSolar 日期类型
     * @return 具体天数
     */
    public DateInfo getFestivalOfDate(int day, String festivalName, DateInfo datetime, int bSolar)
    {
        DateInfo calendar = null;
        try {
            // All four arguments go unchanged to native code; null on link failure.
            calendar = calendarJni.FestivalOfDateForType(day, festivalName, datetime, bSolar);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 获取年份
     * @param year
     * @param ganZhi 干支
     * @return 如果获取不到则获取当前年份
     */
    public int getYearByGanZhi(int year, String ganZhi) {
        // Date.getYear counts years since 1900, so adding 1900 gives the current calendar year,
        // used only when the native call fails.
        int calendarYear = new Date(System.currentTimeMillis()).getYear() + 1900;
        try {
            calendarYear = calendarJni.GetYearByGanZhi(year, ganZhi);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return calendarYear;
    }

    /**
     * 获取闰月天数
     * @param year
     * @return
     */
    public int getLeapDays(int year) {
        // 28 is returned only when the native call cannot be linked.
        int days = 28;
        try {
            days = calendarJni.GetLeapDays(year);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 设置干支
     * @param baseGanZhi 基准日干支
     * @param dateGanZhi 日干支
     */
    public void setGanZhi(String baseGanZhi, String dateGanZhi) {
        // Must run before getSixtyDayIndex, which parses both strings and cannot handle null.
        this.baseGanZhi = baseGanZhi;
        this.dateGanZhi = dateGanZhi;
    }

    public int getSixtyDayIndex() {
        // Returns 1..60. Example: base 甲子 (0) and date 甲子, which getDayGanZhi() shifts to 戊午 (54):
        // 0 - 54 = -54, +60 = 6, +1 = 7.
        int idx = indexOfGanZhi(baseGanZhi) - indexOfGanZhi(getDayGanZhi());
        if (idx < 0) idx += 60;
        return idx + 1;  // 要从一计日，不从零计日
    }

    /**
     * 计算干支在六十甲子中的索引
     * @param gzDay 日干支
     * @return
     */
    private int indexOfGanZhi(String gzDay) {
        // Expects one stem character followed by a branch whose index has the same parity as the
        // stem's; only such pairs exist in the cycle, and the loop in offsetToBranch needs one.
        String stem = gzDay.substring(0, 1);
        String branch = gzDay.substring(1);

        int stemIdx = searchCycle(stem, stemCode);
        int idx = offsetToBranch(stemIdx, branch);
        return idx;
    }

    /**
     * Returns the index of the matching entry; a word found in neither table gives 0.
     */
    private int searchCycle(String word, int type) {
        int idx = 0;
        if (type == stemCode) {
            for (int i = 0; i < stemCount; i++) {
                if (heavenlyStems[i].equals(word)) {
                    idx = i;
                }
            }
        } else {
            for (int i = 0; i < branchCount; i++) {
                if (earthlyBranches[i].equals(word)) {
                    idx = i;
                }
            }
        }
        return idx;
    }

    /**
     * In the 60-pair cycle, pair n has stem n % 10 and branch n % 12. The method starts from the
     * first pair with the given stem (index = stem index) and steps back two branches each time
     * the stem recurs 10 pairs later.
     */
    private int offsetToBranch(int offset, String branch) {
        if (earthlyBranches[offset].equals(branch)) {
            return offset;
        }

        int steps = 0;
        int startIdx = offset;
        // Example 甲申: start 0 (子), then 10 戌 (steps becomes 1), then 8 申 matches, so the result is
        // 0 + 10 * 2 = 20.
        while (true) {
            offset -= 2;
            if (offset < 0) {
                offset += 12;
            }
            if (earthlyBranches[offset].equals(branch)) {
                break;
            }
            steps += 1;
        }
        return offset = startIdx + 10 * (steps + 1);
    }

    /**
     * 日干支在六十甲子中的序号
     * @param dateInfo 阳历日期
     * @return 0 (甲子) 到 59 (癸亥)
     */
    public static int getDayGanZhi(DateInfo dateInfo) {
        // Uses the shared singleton's native lookup and maps the result to 0 (甲子) .. 59 (癸亥).
        LunarCalendar calendar = getInstance();
        return calendar.indexOfGanZhi(calendar.getLunarDayGanZhi(dateInfo));
    }

    /**
     * Returns null when setGanZhi has not supplied dateGanZhi.
     */
    public String getDayGanZhi() {
        String ganzhi = null;
        if (dateGanZhi != null) {
            String stem = dateGanZhi.substring(0, 1);
            String branch = dateGanZhi.substring(1);
            int stemIdx = searchCycle(stem, stemCode);
            int branchIdx = searchCycle(branch, branchCode);
            // Adding 4 to the stem and 6 to the branch moves 54 places forward in the 60-pair
            // cycle (54 % 10 = 4, 54 % 12 = 6); for example 甲子 becomes 戊午.
            stemIdx += 4;
            if (stemIdx >= 10) {
                stemIdx -= 10;
            }
            branchIdx += 6;
            if (branchIdx >= 12) {
                branchIdx -= 12;
            }
            ganzhi = heavenlyStems[stemIdx] + earthlyBranches[branchIdx];
        }
        return ganzhi;
    }
}
