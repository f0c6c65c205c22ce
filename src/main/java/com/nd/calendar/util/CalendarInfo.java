/*
 * Gathers static calendar queries for a DateInfo, each handing off to LunarCalendar, LunarUtil,
 * GregorianCalendar, the festival and JieRi classes, or indexing the name tables kept here with
 * modular arithmetic. Festival text comes from running each JieRiManager processor in index order
 * over a date that first passes isValidDate. A lazily created shared instance holds a day and a
 * month GanZhi string from setGanZhi. getGanZhi derives a second pair from the month string, and
 * getCycleDays measures the sixty-step distance between that pair and the day string, so setGanZhi
 * must first be called with non-null values.
 */
package com.nd.calendar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.CommData.moon.MoonInfoProcess;
import com.ralrazo.festival.GregorianHighFestival;
import com.ralrazo.festival.GregorianNormalFestival;
import com.ralrazo.festival.LunarHighFestival;
import com.ralrazo.festival.LunarNormalFestival;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.utils.JieRiManager;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ComDataDef;

import java.util.Date;
import java.util.HashMap;

public class CalendarInfo {
    static final String[] weekdayShortNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    static final String[] weekdayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", };
    private static final String[] jianChuNames = { "建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭" };

    private static final String[] twentyEightXiuNames = { "心月狐宿星", "尾火虎宿星", "箕水豹宿星", "斗木獬宿星", "牛金牛宿星", "女土蝠宿星",
        "虚日鼠宿星", "危月燕宿星", "室火猪宿星", "壁水貐宿星", "奎木狼宿星", "娄金狗宿星", "胃土雉宿星", "昴日鸡宿星", "毕月乌宿星", "觜火猴宿星",
        "参水猿宿星", "井木犴宿星", "鬼金羊宿星", "柳土獐宿星", "星日马宿星", "张月鹿宿星", "翼火蛇宿星", "轸水蚓宿星", "角木蛟宿星", "亢金龙宿星",
        "氐土貉宿星", "房日兔宿星" };

    /**
     * Maps a term name to a code string, filled by an instance initializer on an anonymous HashMap
     * subclass; a name not listed here comes back from getSolarTermCode as null.
     */
    static final HashMap<String, String> solarTermCodes = new HashMap<String, String>() {
        {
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
        }
    };

    public static LunarInfo getLunarInfo(DateInfo dateInfo) {
        return toLunarInfo(dateInfo);
    }

    public static LunarInfo getLunarInfoWithoutGanZhi(DateInfo dateInfo) {
        // Blanks tiangan, dizhi and shenxiao on the value from clone() rather than on the object
        // from LunarCalendar; a null result passes through as null.
        LunarInfo lunarInfo = toLunarInfo(dateInfo);
        if (lunarInfo != null) {
            lunarInfo = lunarInfo.clone();
            lunarInfo.tiangan = "";
            lunarInfo.dizhi = "";
            lunarInfo.shenxiao = "";
        }
        return lunarInfo;
    }

    public static LunarInfo toLunarInfo(DateInfo dateInfo) {
        return LunarCalendar.getInstance().getLunarInfo(dateInfo);
    }

    public static String getLunarYearGanZhi(DateInfo dateInfo) {
        LunarInfo lunarInfo = toLunarInfo(dateInfo);
        // Null when there is no lunar data, otherwise tiangan followed by dizhi.
        return lunarInfo == null ? null : lunarInfo.tiangan + lunarInfo.dizhi;
    }

    public static String getLunarMonthGanZhi(DateInfo dateInfo) {
        return LunarCalendar.getInstance().getLunarMonthGanZhi(dateInfo);
    }

    public static String getWeekShortName(DateInfo dateInfo) {
        return weekdayShortNames[getWeekIndex(dateInfo)];
    }

    public static String getWeekName(DateInfo dateInfo) {
        return weekdayNames[getWeekIndex(dateInfo)];
    }

    public static int getWeekIndex(DateInfo dateInfo) {
        // The modulo folds a weekday of 7 onto index 0, the 周日 entry of both name arrays; the
        // index stays in range only for non-negative weekdays.
        return (WeekUtil.getWeekday(dateInfo) % 7);
    }

    public static String getNextJieQiText(DateInfo date) {
        return LunarUtil.getNextJieQiText(date);
    }

    public static String getSolarTermCode(String solarTerm) {
        // Null or empty input gives an empty string, while a non-empty name missing from
        // solarTermCodes gives null.
        if (TextUtils.isEmpty(solarTerm))
            return "";

        return solarTermCodes.get(solarTerm);
    }

    public static String getJieRiText(DateInfo dateInfo) {
        // An invalid date gives null; a valid date with no processors, or with none appending,
        // gives an empty string.
        if (!isValidDate(dateInfo)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int size = JieRiManager.getProcessorCount();
        // Every processor appends into the same builder, so the text of all matching processors is
        // joined in processor-index order.
        for (int i = 0; i < size; i++) {
            JieRiProcessor processor = JieRiManager.getProcessor(i);
            if (processor != null) {
                processor.appendFestival(dateInfo, sb);
            }
        }

        return sb.toString();
    }

    public static SparseArray<String> getJieRiArray(DateInfo dateInfo) {
        if (!isValidDate(dateInfo)) {
            return null;
        }

        SparseArray<String> sparseArray = new SparseArray<String>();
        StringBuilder sb = new StringBuilder();
        int size = JieRiManager.getProcessorCount();
        for (int i = 0; i < size; i++) {
            JieRiProcessor processor = JieRiManager.getProcessor(i);
            // Only a processor that reports true adds an entry, keyed by its processor index; the
            // builder is replaced after each entry so that it holds that processor's text alone.
            if (processor != null && processor.appendFestival(dateInfo, sb)) {
                sparseArray.put(i, sb.toString());
                sb = new StringBuilder();
            }
        }
        return sparseArray;
    }

    public static DateInfo getToday() {
        return new DateInfo(new Date(System.currentTimeMillis()));
    }

    /**
     * Shared by all callers of getInstance, so values set through setGanZhi are seen by every
     * user.
     */
    private static CalendarInfo instance = null;
    /**
     * getStemIndex compares its mode with stemMode: an equal mode uses LunarUtil.getStemIndex and
     * any other uses getZodiacIndex.
     */
    private int stemMode = 0, branchMode = 1;
    private String dayGanZhi = null;
    private String monthGanZhi = null;

    public static synchronized CalendarInfo getInstance() {
        if (instance == null) {
            instance = new CalendarInfo();
        }
        return instance;
    }

    public void setGanZhi(String dayGanZhi, String monthGanZhi) {
        this.dayGanZhi = dayGanZhi;
        this.monthGanZhi = monthGanZhi;
    }

    public int getCycleDays() {
        int ganZhiIndex = getGanZhiIndex(dayGanZhi);
        int currentGanzhiIndex = getGanZhiIndex(getGanZhi());

        // Counts from the derived getGanZhi index to the dayGanZhi index around the sixty cycle,
        // counting both ends: day index 5 and derived index 10 give 5 - 10 + 60 + 1 = 56, and
        // equal indexes give 1.
        int index = ganZhiIndex - currentGanzhiIndex;
        if (index < 0) {
            index = index + 60;
        }
        return index + 1;
    }

    private int getGanZhiIndex(String ganZhi) {
        // The first character is the stem and the rest is the branch, so the string needs at least
        // one character.
        String stem = ganZhi.substring(0, 1);
        String branch = ganZhi.substring(1);

        int stemIndex = getStemIndex(stem, stemMode);
        return findBranchIndex(stemIndex, branch);
    }

    private int getStemIndex(String s, int mode) {
        int i = (mode == stemMode) ? LunarUtil.getStemIndex(s) : LunarUtil.getZodiacIndex(s);

        // A name that is not found maps to 0 instead of a negative index.
        return (i < 0) ? 0 : i;
    }

    private int findBranchIndex(int stemIndex, String dz) {
        int result = stemIndex;
        if (LunarUtil.earthlyBranches[result].equals(dz))
            return result;

        // Finds n in 0..59 with n % 10 equal to stemIndex and earthlyBranches[n % 12] equal to dz;
        // each step of ten moves the branch back 2 mod 12. With stemIndex 3 and dz at branch 1,
        // the first step matches and gives 3 + 10 = 13. The loop ends only on a match, so dz must
        // pair with the stem, sharing its parity.
        int i = stemIndex;
        int index = 0;
        while (true) {
            i -= 2;
            if (i < 0)
                i += 12;

            if (LunarUtil.earthlyBranches[i].equals(dz))
                break;

            index++;
        }

        return result + (index + 1) * 10;
    }

    public String getGanZhi() {
        // Without monthGanZhi there is nothing to derive from, so the result is null.
        if (monthGanZhi == null)
            return null;

        String tian = monthGanZhi.substring(0, 1);
        String di = monthGanZhi.substring(1);

        int ti = getStemIndex(tian, stemMode);
        // The branch is looked up in branchMode, so it goes through getZodiacIndex rather than
        // getStemIndex.
        int zi = getStemIndex(di, branchMode);

        // The stem index moves 4 forward modulo 10 and the branch index moves 6 forward modulo 12,
        // so stem 8 and branch 9 give stem 2 and branch 3.
        ti += 4;
        if (ti >= 10)
            ti -= 10;

        zi += 6;
        if (zi >= 12)
            zi -= 12;

        return LunarUtil.heavenlyStems[ti] + LunarUtil.earthlyBranches[zi];
    }

    public static int getBranchIndex(String branch) {
        // Linear search over the first 12 zodiacAnimals names, giving -1 when none matches.
        for (int i = 0; i < 12; ++i) {
            if (ComDataDef.CoustomData.zodiacAnimals[i].equals(branch)) {
                return i;
            }
        }

        return -1;
    }

    public static Phenology getPhenology(DateInfo dateInfo) {
        return PhenologyProcess.getPhenologyInfo(dateInfo);
    }

    public static MoonInfo getMoonInfo(DateInfo dateInfo) {
        LunarInfo lunarInfo = CalendarInfo.getLunarInfo(dateInfo);
        // Passes the lunar day name on to MoonInfoProcess.
        return MoonInfoProcess.getMoonInfo(lunarInfo.dayname);
    }

    public static DateInfo normalizeDate(DateInfo dateInfo) {
        // Returns the result of LunarCalendar's toLunar conversion.
        return LunarCalendar.getInstance().toLunar(dateInfo);
    }

    public static DateInfo getSolarTermDate(int y, int nSolarT) {
        return LunarUtil.getJieQiDate(y, nSolarT);
    }

    public static String getXiuName(DateInfo dateInfo) {
        long days = GregorianCalendar.getDayCount(dateInfo);
        // Offset by 27 so that day count 1 picks the first name, 心月狐宿星, and day count 0 picks the
        // last, 房日兔宿星; the names repeat every 28 days.
        return twentyEightXiuNames[(int) ((days + 27) % 28)];
    }

    public static String getJianChuName(int monthLunarIDByGZ, int dayLunarIDByGZ) {
        // Adding 12 keeps the difference non-negative for ids within 0..11: month 5 and day 3 give
        // (3 - 5 + 12) % 12 = 10, the 开 entry.
        return jianChuNames[(dayLunarIDByGZ - monthLunarIDByGZ + 12) % 12];
    }

    public static FlyingStarsInfoProcess.FlyStarInfo getFlyStarInfo(DateInfo dateInfo) {
        FlyingStarsInfoProcess.FlyStarInfo starInfo = null;
        try {
            // Cycle starts following term 11 and term 23 of the previous and current years are
            // taken as four ascending bounds around the date.
            DateInfo startDate = getCycleStartDate(getSolarTermDate(dateInfo.year - 1, 11));
            DateInfo startDate2 = getCycleStartDate(getSolarTermDate(dateInfo.year - 1, 23));
            DateInfo startDate3 = getCycleStartDate(getSolarTermDate(dateInfo.year, 11));
            DateInfo startDate4 = getCycleStartDate(getSolarTermDate(dateInfo.year, 23));

            boolean isAfterWinterSolstice = true;
            DateInfo startDate5 = startDate;
            // Picks the latest start not after the date, with a date before startDate2 keeping
            // startDate; starts following term 11 leave isAfterWinterSolstice true, and those
            // following term 23 set it false.
            if (dateInfo.compareByDay(startDate2) >= 0) {
                if (dateInfo.compareByDay(startDate3) < 0) {
                    startDate5 = startDate2;
                    isAfterWinterSolstice = false;
                } else if (dateInfo.compareByDay(startDate4) < 0) {
                    startDate5 = startDate3;
                } else {
                    startDate5 = startDate4;
                    isAfterWinterSolstice = false;
                }
            }

            starInfo = FlyingStarsInfoProcess.getFlyStarInfo(startDate5, dateInfo, isAfterWinterSolstice);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        return starInfo;
    }

    /**
     * The first 甲子 day on or after the date. Index 0 still returns a copy, so callers never share
     * the argument. Otherwise it moves 60 - i days forward, e.g. index 10 adds 50 days.
     */
    public static DateInfo getCycleStartDate(DateInfo dateInfo) {
        int i = LunarCalendar.getDayGanZhi(dateInfo);
        if (i == 0)
            return new DateInfo(dateInfo);
        return GregorianCalendar.addDays(dateInfo, 60 - i);
    }

    public static int getGregorianIndex(boolean mVIP1, DateInfo dateInfo) {
        return GregorianCalendar.getGregorianIndex(mVIP1, dateInfo);
    }

    public static String getWeekShortNameOf(Date d) {
        int index = d.getDay();
        // Date.getDay gives 0 for Sunday through 6, matching weekdayShortNames, and negative
        // values are clamped to 0.
        index = (index < 0) ? 0 : index;

        return weekdayShortNames[index];
    }

    public static DateInfo toLunarDate(DateInfo dateInfo) {
        // Returns the result of LunarCalendar's toSolar conversion.
        return LunarCalendar.getInstance().toSolar(dateInfo);
    }

    public static DateInfo findFestival(int type, String name, DateInfo dateInfo) {
        DateInfo date = null;
        // A null or empty name gives null, and so does any type other than 0, 1 or 2, or a name
        // that no lookup matches.
        if (TextUtils.isEmpty(name))
            return date;

        switch (type) {
        case 0:
            // 阴历节日
            date = LunarHighFestival.getFestivalDate(name, dateInfo);
            if (date == null) {
                date = LunarNormalFestival.getFestivalDate(name, dateInfo);
            }
            break;

        case 1:
            // 节气
            int index = LunarJieQi.getJieQiIndex(name);
            if (index >= 0) {
                date = getSolarTermDate(dateInfo.year, index);
            }
            break;

        case 2:
            // 阳历节日
            date = GregorianHighFestival.getDateOfFestival(name, dateInfo);
            if (date == null) {
                date = GregorianNormalFestival.getFestivalDate(name, dateInfo);
            }
            break;

        default:
            break;
        }

        return date;
    }
    
    private static boolean isValidDate(DateInfo date) {
        // Null is rejected silently; a year before 1900 or a non-positive month is first reported
        // through CUIProxy as a RuntimeException carrying the formatted date, and then rejected.
        if (date == null) {
            return false;
        } else if (date.year < 1900 || date.month <= 0) {
            RuntimeException ex = new RuntimeException("checkDateInfo-failed:" + date.getDateTime("%04d-%02d-%02d %02d:%02d:%02d"));
            CUIProxy.getAppFunc().reportError(CUIProxy.getContext(), ex);
            return false;
        }

        return true;
    }
}
