/*
 * Answers almanac queries for a date and forwards city and region lookups to a store. For one day,
 * loadYiJi takes the day pillar from LunarCalendar and derives the clash, the taboo pair and five
 * god directions from its stem and branch indexes. It then builds era, lunar-month and
 * eight-character strings and lets SettingsStore fill the rest and give the result. The search
 * methods step a DateInfo forward one day at a time, ask SettingsStore whether each day matches a
 * keyword, and append matched entries and date copies to caller vectors. Both stores start null
 * and are created only by setConfig, so it must run before any method that dereferences them.
 */
package com.nd.calendar.almanac;

import android.content.Context;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.config.CalendarTables;
import com.nd.calendar.storage.CityStore;
import com.nd.calendar.storage.SettingsStore;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.storage.WeatherCityDao;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.StringHelp;
import com.nd.calendar.util.LunarCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AlmanacProvider implements CalendarQueryService {
    private static final int[] selectedIndexes = new int[]{0, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Ten stem taboos (indexes 0–9) followed by twelve branch taboos (indexes 10–21); loadYiJi
     * picks one of each, so a stem index and a branch index both address this single table.
     */
    private static final String[] dayTaboos = new String[]{"甲不开仓", "乙不栽植", "丙不修灶", "丁不剃头", "戊不受田", "己不破券", "庚不经络", "辛不合酱", "壬不汲水", "癸不词讼", "子不问卜", "丑不冠带", "寅不祭祀", "卯不穿井", "辰不哭泣", "巳不远行", "午不苫盖", "未不服药", "申不安床", "酉不宴客", "戌不吃犬", "亥不嫁娶"};
    /**
     * Direction strings indexed by the day stem index 0–9; the four tables below use the same
     * indexing.
     */
    private static final String[] xiShenDirections = new String[]{"东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南"};
    private static final String[] fuShenDirections = new String[]{"东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "正西"};
    private static final String[] caiShenDirections = new String[]{"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};
    private static final String[] menShenDirections = new String[]{"西南", "西南", "正西", "西北", "东北", "正北", "东北", "东北", "正东", "东南"};
    private static final String[] womenShenDirections = new String[]{"东北", "正北", "西北", "正西", "西南", "西南", "西南", "正南", "东南", "正东"};
    /**
     * Returned whole by splitByType for explain type 10, so that type ignores the query and looks
     * up these four names.
     */
    private static final String[] fortuneGodNames = new String[]{"财神", "喜神", "福神", "贵人"};
    /**
     * Source of yi/ji data, keyword resolution and explanations; created and bound to a database
     * by setConfig.
     */
    private SettingsStore almanacSource = null;
    /**
     * City and region store, obtained from WeatherCityDao in setConfig and rebound to the database
     * on each call.
     */
    private CityStore cityDatabase = null;

    @Override
    public boolean loadYiJi(DateInfo date, YjcInfo entry) {
        // Picks the moment whose pillars are shown. For today it uses the current time, moved to
        // 00:00 of the next date from 23:00 on, so the pillars follow that next date. For any
        // other date it uses that date at 22:59, a fixed time below the 23:00 shift; isToday later
        // decides whether an hour pillar is shown.
        DateInfo now = LunarCalendar.now();
        boolean isToday;
        if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDay() == now.getDay()) {
            isToday = true;
            if (now.getHour() >= 23) {
                now = CalendarUtils.addDays(1, now);
                now.setHour(0);
            }
        } else {
            isToday = false;
            now.setYear(date.getYear());
            now.setMonth(date.getMonth());
            now.setDay(date.getDay());
            now.setHour(22);
            now.setMinute(59);
        }

        LunarCalendar inst = LunarCalendar.getInstance();
        String strDay = inst.getLunarDayGanZhi(now);

        // The day pillar is two characters, stem then branch; an unknown branch returns false
        // before anything is written to entry.
        String strZhi = strDay.substring(1);
        int zhiIndex = LunarCalendar.indexOfBranch(strZhi);
        if (zhiIndex == -1) {
            return false;
        }

        // (zhiIndex + 18) % 12 equals (zhiIndex + 6) % 12, the branch six places on; e.g. branch 0
        // selects clash entry 6 and branch 7 selects entry 1.
        entry.setStrChong(CalendarTables.zodiacClashes[(zhiIndex + 18) % 12]);
        String strTian = strDay.substring(0, 1);
        int tianIndex = LunarCalendar.indexOfStem(strTian);
        // Stem taboo first, branch taboo second: (tianIndex + 22) % 22 is the stem index itself
        // for 0–9, and (zhiIndex + 32) % 22 is zhiIndex + 10 for branches 0–11; e.g. stem 2 and
        // branch 0 give entries 2 and 10 joined by a space.
        entry.setStrPenZu(dayTaboos[(tianIndex + 22) % 22] + " " + dayTaboos[(zhiIndex + 32) % 22]);
        // Solar-term label around the requested date, not the adjusted moment.
        entry.setStrJieQi(StringHelp.formatDateLabel(inst.getSolarTermAround(date), date, true));

        // Each god gets a direction string from its table plus a separate numeric code chosen by
        // stem. Here the code follows stem pairs: 0–1 give 1, 2–3 give 5, 4–5 give 0, 6–7 give 2,
        // 8–9 give 4, and any other index falls to 0.
        int direction;
        entry.setStrCaiShen(caiShenDirections[tianIndex]);
        if (tianIndex == 0 || tianIndex == 1) {
            direction = 1;
        } else if (tianIndex == 2 || tianIndex == 3) {
            direction = 5;
        } else if (tianIndex == 4 || tianIndex == 5) {
            direction = 0;
        } else if (tianIndex == 6 || tianIndex == 7) {
            direction = 2;
        } else if (tianIndex == 8 || tianIndex == 9) {
            direction = 4;
        } else {
            direction = 0;
        }

        entry.SetCaiShenDirection(direction);
        entry.setStrXiShen(xiShenDirections[tianIndex]);
        // The xi code pairs stems five apart: 0 and 5 give 1, 1 and 6 give 7, 2 and 7 give 5, 3
        // and 8 give 4, 4 and 9 give 3.
        if (tianIndex == 0 || tianIndex == 5) {
            direction = 1;
        } else if (tianIndex == 1 || tianIndex == 6) {
            direction = 7;
        } else if (tianIndex == 2 || tianIndex == 7) {
            direction = 5;
        } else if (tianIndex == 3 || tianIndex == 8) {
            direction = 4;
        } else if (tianIndex == 4 || tianIndex == 9) {
            direction = 3;
        } else {
            direction = 0;
        }

        entry.SetXiShenDirection(direction);
        entry.setStrFuShen(fuShenDirections[tianIndex]);
        // Fu code: stems 0–1 give 3, 2–3 give 2, 4 gives 0, 5 gives 4, 6–7 give 5, 8 gives 7, 9
        // gives 6.
        if (tianIndex != 0 && tianIndex != 1) {
            if (tianIndex != 2 && tianIndex != 3) {
                if (tianIndex == 4) {
                    direction = 0;
                } else if (tianIndex == 5) {
                    direction = 4;
                } else if (tianIndex != 6 && tianIndex != 7) {
                    if (tianIndex == 8) {
                        direction = 7;
                    } else if (tianIndex == 9) {
                        direction = 6;
                    } else {
                        direction = 0;
                    }
                } else {
                    direction = 5;
                }
            } else {
                direction = 2;
            }
        } else {
            direction = 3;
        }

        entry.SetFuShenDirection(direction);
        entry.setStrMenVIP(menShenDirections[tianIndex]);
        // Men code: stems 0–1 give 5, 2 gives 6, 3 gives 7, 4 gives 1, 5 gives 0, 6–7 give 1, 8
        // gives 2, 9 gives 3.
        if (tianIndex != 0 && tianIndex != 1) {
            if (tianIndex == 2) {
                direction = 6;
            } else if (tianIndex == 3) {
                direction = 7;
            } else if (tianIndex == 4) {
                direction = 1;
            } else if (tianIndex == 5) {
                direction = 0;
            } else if (tianIndex != 6 && tianIndex != 7) {
                if (tianIndex == 8) {
                    direction = 2;
                } else if (tianIndex == 9) {
                    direction = 3;
                } else {
                    direction = 0;
                }
            } else {
                direction = 1;
            }
        } else {
            direction = 5;
        }

        entry.SetMenShenDirection(direction);
        entry.setStrWomenVIP(womenShenDirections[tianIndex]);
        // Women code: stem 0 gives 1, 1 gives 0, 2 gives 7, 3 gives 6, 4–6 give 5, 7 gives 4, 8
        // gives 3, 9 gives 2.
        if (tianIndex == 0) {
            direction = 1;
        } else if (tianIndex == 1) {
            direction = 0;
        } else if (tianIndex == 2) {
            direction = 7;
        } else if (tianIndex == 3) {
            direction = 6;
        } else if (tianIndex != 4 && tianIndex != 5 && tianIndex != 6) {
            if (tianIndex == 7) {
                direction = 4;
            } else if (tianIndex == 8) {
                direction = 3;
            } else if (tianIndex == 9) {
                direction = 2;
            } else {
                direction = 0;
            }
        } else {
            direction = 5;
        }

        entry.SetWomenShenDirection(direction);
        // Solar label in the form Y年M月D日 plus the short weekday, always taken from the requested
        // date.
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(Integer.toString(date.getYear())).append("年");
        dateBuilder.append(Integer.toString(date.getMonth())).append("月");
        dateBuilder.append(Integer.toString(date.getDay())).append("日 ");
        entry.setStrDateXin(dateBuilder.append(LunarCalendar.weekdayShort(date)).toString());
        entry.setStrWeekDay(LunarCalendar.weekdayLong(date));
        // The year and month pillars come from the adjusted moment. The hour pillar is built from
        // the day stem and that moment's hour, so for other dates it is the pillar for hour 22.
        LunarInfo nowLunar = inst.getLunarInfo(now);
        String monthGanZhi = inst.getLunarMonthGanZhi(now);
        String timeGanZhi = inst.getHourGanZhi(strTian, now.getHour());
        StringBuilder eraBuilder = new StringBuilder();
        eraBuilder.append(nowLunar.getTiangan()).append(nowLunar.getDizhi()).append("年  ");
        eraBuilder.append(monthGanZhi).append("月  ");
        eraBuilder.append(strDay).append("日");
        // The hour pillar is appended only for today, since other dates carry the fixed 22:59
        // time.
        if (isToday) {
            eraBuilder.append("  ").append(timeGanZhi).append("时");
        }

        entry.setStrChineseEra(eraBuilder.toString());
        entry.setStrTianGanYear(nowLunar.getTiangan() + nowLunar.getDizhi() + "年");
        entry.setStrTianGanMonth(monthGanZhi + "月");
        entry.setStrTianGanDay(strDay + "日");
        // Set for every date; for dates other than today it holds the pillar for hour 22.
        entry.setStrTianGanTime(timeGanZhi + "时");
        // Month and day names come from the requested date, while the lunar year and month length
        // come from the adjusted moment. Leap months take the leap-month length for that lunar
        // year.
        LunarInfo dateLunar = inst.getLunarInfo(date);
        DateInfo lunarDate = inst.toLunar(now);
        int monthDays;
        if (dateLunar.isLeepMonth()) {
            monthDays = LunarCalendar.getInstance().getLeapDays(lunarDate.getYear());
        } else {
            monthDays = inst.getMonthDays(lunarDate.getYear(), lunarDate.getMonth());
        }

        StringBuilder noliBuilder = new StringBuilder();
        noliBuilder.append(dateLunar.isLeepMonth() ? "闰" : "");
        noliBuilder.append(dateLunar.getMonthname()).append("月");
        // A 30-day month is marked 大 and any other length 小; e.g. 29 days gives (小).
        noliBuilder.append(monthDays == 30 ? "(大) " : "(小) ");
        noliBuilder.append(dateLunar.getDayname()).append(" ");
        entry.setStrNoliInfo(noliBuilder.toString());
        entry.setStrNongliYear(lunarDate.getYear() + "年");
        entry.setStrNongliMonth((dateLunar.isLeepMonth() ? "闰" : "") + dateLunar.getMonthname() + "月");
        entry.setStrNongliDay(dateLunar.getDayname());
        // Year, month and day pillars are separated by spaces, with the hour pillar added only for
        // today; other dates end with a trailing space.
        StringBuilder baZiBuilder = new StringBuilder();
        if (isToday) {
            baZiBuilder.append(nowLunar.getTiangan()).append(nowLunar.getDizhi()).append(" ");
            baZiBuilder.append(monthGanZhi).append(" ");
            baZiBuilder.append(strDay).append(" ");
            baZiBuilder.append(timeGanZhi);
        } else {
            baZiBuilder.append(nowLunar.getTiangan()).append(nowLunar.getDizhi()).append(" ");
            baZiBuilder.append(monthGanZhi).append(" ");
            baZiBuilder.append(strDay).append(" ");
        }

        entry.setStr28Star(LunarCalendar.getLunarMansion(date));
        // The day officer needs the month branch (second character of the month pillar) and the
        // day branch; if the month branch is not found the field is left unset.
        int monthBranchIndex = LunarCalendar.indexOfBranch(monthGanZhi.substring(1));
        if (monthBranchIndex != -1) {
            entry.setStrJianChu(LunarCalendar.getDayOfficer(monthBranchIndex, zhiIndex) + "日");
        }
        // Day gods use the adjusted moment, so after 23:00 today they are the next date's.
        setDayGods(now, entry);

        entry.setStrBaZi(baZiBuilder.toString());
        // All twelve hourly pillars are built from this day's stem, at hours 0, 2, … 22.
        String[] hourGanZhi = new String[12];
        int hourIndex = 0;

        // one entry per two-hour period of the day
        for (int hour = 0; hour < 23; hour += 2) {
            hourGanZhi[hourIndex] = inst.getHourGanZhi(strTian, hour);
            ++hourIndex;
        }

        entry.setArrayJiXHours(hourGanZhi);
        // The hour-luck list is set only when non-null; a null leaves entry's list untouched.
        ArrayList<String> jiXiongList = this.getJiXiongList(now);
        if (jiXiongList != null) {
            entry.setArrayJiXiong(jiXiongList);
        }

        // The boolean result is SettingsStore's; every field above is already filled even if it
        // returns false.
        return this.almanacSource.fillYiJi(now, entry);
    }

    /** The day's gods from the day pillar's date: 吉神宜趋, 凶煞宜忌 (space-joined) and 胎神占方. */
    public static void setDayGods(DateInfo day, YjcInfo entry) {
        // Only year, month and day reach the library, so the hour has no effect here; loadYiJi
        // applies its 23:00 shift before calling.
        com.nlf.calendar.Lunar dayGods = com.nlf.calendar.Solar.fromYmd(day.getYear(), day.getMonth(), day.getDay()).getLunar();
        entry.setStrJiSheng(String.join(" ", dayGods.getDayJiShen()));
        entry.setStrXiongSheng(String.join(" ", dayGods.getDayXiongSha()));
        entry.setStrTaiSheng(dayGods.getDayPositionTai());
    }

    /**
     * The week number comes from getNthWeekInYear with usePrefix passed through; e.g. week 5 gives
     * 第5周 followed by the long weekday name.
     */
    public static String formatWeekLabel(boolean usePrefix, DateInfo date, Context context) {
        return String.format("第%d周 %s", LunarCalendar.getInstance().getNthWeekInYear(usePrefix, date), LunarCalendar.weekdayLong(date));
    }

    /**
     * Lighter variant: only the clash is computed here, from the date exactly as given with no
     * 23:00 or 22:59 adjustment, and the rest is left to fillYiJiBrief.
     */
    @Override
    public boolean loadYiJiBrief(DateInfo date, YjcInfo entry) {
        String lunarDayGanZhi = LunarCalendar.getInstance().getLunarDayGanZhi(date);
        String sub = lunarDayGanZhi.substring(1);
        int indexOfBranch = LunarCalendar.indexOfBranch(sub);
        if (indexOfBranch == -1) {
            return false;
        }
        entry.setStrChong(CalendarTables.zodiacClashes[(indexOfBranch + 18) % 12]);
        return this.almanacSource.fillYiJiBrief(date, entry);
    }

    @Override
    public int queryYiJi(DateInfo date, String keyword, boolean find, Vector<YjcInfo> results, Vector<DateInfo> dates, int limit) {
        // resolveKeyword may write another form of the keyword into matched; the original keyword
        // is kept when it returns false.
        StringBuffer matched = new StringBuffer();
        if (this.almanacSource.resolveKeyword(keyword, matched)) {
            keyword = matched.toString();
        }

        int iterations = 0;
        LunarCalendar inst = LunarCalendar.getInstance();
        // day is the caller's own object. Its time is set to 22:59 and it is advanced in place, so
        // after return date holds the day after the last one examined.
        DateInfo day = date;
        date.setHour(22);
        date.setMinute(59);
        // The do-while examines at least one day even when limit is 0 or less. It stops once
        // results holds limit entries, counting any it held before the call, or after 730 days.
        do {
            ++iterations;
            YjcInfo entry = new YjcInfo();
            // matchYiJi fills entry and decides the match; only matched days get the clash, era
            // and lunar-month text added.
            if (this.almanacSource.matchYiJi(day, entry, keyword, find)) {
                String dayGanZhi = inst.getLunarDayGanZhi(day);
                int indexOfBranch = LunarCalendar.indexOfBranch(dayGanZhi.substring(1));
                if (indexOfBranch == -1) {
                    // A failed branch lookup returns 0 even though results and dates may already
                    // hold matches from earlier days.
                    return 0;
                }
                entry.setStrChong(CalendarTables.zodiacClashes[(indexOfBranch + 18) % 12]);
                LunarInfo lunarInfo = inst.getLunarInfo(day);
                entry.setStrChineseEra(lunarInfo.getTiangan() + lunarInfo.getDizhi() + "年  " + inst.getLunarMonthGanZhi(day) + "月  " + dayGanZhi + "日");
                DateInfo lunarDate = inst.toLunar(day);
                int monthDays;
                if (lunarInfo.isLeepMonth()) {
                    monthDays = LunarCalendar.getInstance().getLeapDays(lunarDate.getYear());
                } else {
                    monthDays = inst.getMonthDays(lunarDate.getYear(), lunarDate.getMonth());
                }
                StringBuilder builder = new StringBuilder();
                builder.append(lunarInfo.isLeepMonth() ? "闰" : "");
                builder.append(lunarInfo.getMonthname()).append("月");
                builder.append(monthDays == 30 ? "(大) " : "(小) ");
                builder.append(lunarInfo.getDayname()).append(" ");
                entry.setStrNoliInfo(builder.toString());
                results.add(entry);
                // A fresh DateInfo with only year, month and day is stored, because day keeps
                // changing.
                DateInfo result = new DateInfo();
                result.year = day.year;
                result.month = day.month;
                result.day = day.day;
                dates.add(result);
            }

            // monthLength is called with month minus one. On the last day of a month the date
            // moves to day 1 of the next month, and month 13 becomes January of the next year;
            // e.g. 12/31 steps to 1/1.
            if (day.day < LunarCalendar.monthLength(day.year, day.month - 1)) {
                ++day.day;
            } else {
                day.day = 1;
                ++day.month;
            }

            if (day.month > 12) {
                day.month = 1;
                ++day.year;
            }
        } while (results.size() < limit && iterations < 730);

        // The size of results, including any entries it held before the call.
        return results.size();
    }

    @Override
    public int queryYiJiRangeFiltered(DateInfo start, DateInfo end, String keyword, boolean find, Vector<YjcInfo> results, Vector<DateInfo> dates) {
        StringBuffer matched = new StringBuffer();
        if (this.almanacSource.resolveKeyword(keyword, matched)) {
            keyword = matched.toString();
        }

        LunarCalendar inst = LunarCalendar.getInstance();
        DateInfo current = start;
        // Day difference end minus start. Equal dates give 0 and return nothing; otherwise range +
        // 1 days are scanned inclusive. E.g. the 1st to the 3rd gives range 2 and three days, and
        // an end before start makes the loop not run.
        int range = (int)(LunarCalendar.daysSinceEpoch(end) - LunarCalendar.daysSinceEpoch(start));
        if (range == 0) {
            return 0;
        } else {
            // The caller's start gets the 22:59 time and is then advanced in place, as in
            // queryYiJi.
            start.setHour(22);
            start.setMinute(59);

            for (int i = 0; i < range + 1; ++i) {
                YjcInfo entry = new YjcInfo();
                if (this.almanacSource.matchYiJi(current, entry, keyword, find)) {
                    String dayGanZhi = inst.getLunarDayGanZhi(current);
                    int indexOfBranch = LunarCalendar.indexOfBranch(dayGanZhi.substring(1));
                    // Returns 0 here even when earlier days were already appended.
                    if (indexOfBranch == -1) {
                        return 0;
                    }

                    entry.setStrChong(CalendarTables.zodiacClashes[(indexOfBranch + 18) % 12]);
                    LunarInfo lunarInfo = inst.getLunarInfo(current);
                    entry.setStrChineseEra(lunarInfo.getTiangan() + lunarInfo.getDizhi() + "年  " + inst.getLunarMonthGanZhi(current) + "月  " + dayGanZhi + "日");
                    LunarInfo info = inst.getLunarInfo(current);
                    DateInfo lunarDate = inst.toLunar(current);
                    int monthDays;
                    if (info.isLeepMonth()) {
                        monthDays = LunarCalendar.getInstance().getLeapDays(lunarDate.getYear());
                    } else {
                        monthDays = inst.getMonthDays(lunarDate.getYear(), lunarDate.getMonth());
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(lunarInfo.isLeepMonth() ? "闰" : "");
                    builder.append(lunarInfo.getMonthname()).append("月");
                    builder.append(monthDays == 30 ? "(大) " : "(小) ");
                    builder.append(lunarInfo.getDayname()).append(" ");
                    entry.setStrNoliInfo(builder.toString());
                    results.add(entry);
                    DateInfo result = new DateInfo();
                    result.year = current.year;
                    result.month = current.month;
                    result.day = current.day;
                    dates.add(result);
                }

                if (current.day < LunarCalendar.monthLength(current.year, current.month - 1)) {
                    ++current.day;
                } else {
                    current.day = 1;
                    ++current.month;
                }

                if (current.month > 12) {
                    current.month = 1;
                    ++current.year;
                }
            }

            return results.size();
        }
    }

    @Override
    public int queryYiJiRange(DateInfo start, DateInfo end, String excludeYi, String excludeJi, Vector<YjcInfo> results, Vector<DateInfo> dates) {
        // Scans the range for the fixed keyword 举办婚礼 with find set to true, then keeps only days
        // whose clash string contains neither excludeYi nor excludeJi.
        Vector<YjcInfo> vYiJi = new Vector<>();
        Vector<DateInfo> vDates = new Vector<>();
        this.queryYiJiRangeFiltered(start, end, "举办婚礼", true, vYiJi, vDates);

        // vYiJi and vDates were appended together, so the same index pairs an entry with its date.
        for (int i = 0; i < vYiJi.size(); ++i) {
            String chong = vYiJi.get(i).getStrChong();
            if (chong.indexOf(excludeYi, 0) == -1 && chong.indexOf(excludeJi, 0) == -1) {
                results.add(vYiJi.get(i));
                dates.add(vDates.get(i));
            }
        }

        // Returns 1 whatever the number of kept days; the outcome is in the two vectors.
        return 1;
    }

    @Override
    public void setConfig(SqlDatabase db) {
        // Each store is created once and kept. Both are rebound to db on every call, so a later
        // call switches them to the new database.
        if (this.almanacSource == null) {
            this.almanacSource = new SettingsStore();
        }

        if (this.cityDatabase == null) {
            this.cityDatabase = WeatherCityDao.getInstance(db);
        }

        this.almanacSource.setDatabase(db);
        this.cityDatabase.setDatabase(db);
    }

    @Override
    public SqlDatabase getConfig() {
        // Stays null until setConfig has created the store.
        if (this.almanacSource != null) {
            return this.almanacSource.getDatabase();
        }

        return null;
    }

    @Override
    public int searchCities(String condition, Vector<CityStruct> cities) {
        // Passed straight to the city store; this and the lookups below need setConfig first.
        return this.cityDatabase.searchCities(condition, cities);
    }

    @Override
    public int loadAreas(String country, Vector<CityStruct> cities) {
        return this.cityDatabase.loadAreas(country, cities);
    }

    @Override
    public int loadProvinces(Vector<CityStruct> targets, String[] ids) {
        return this.cityDatabase.loadProvinces(targets, ids);
    }

    @Override
    public int loadAreaCities(String country, Vector<CityStruct> cities) {
        return this.cityDatabase.loadAreaCities(country, cities);
    }

    @Override
    public boolean findCitiesByName(String country, ArrayList<CityStruct> cities) {
        return this.cityDatabase.findCitiesByName(country, cities);
    }

    @Override
    public boolean loadScenics(String country, Vector<CityStruct> cities) {
        return this.cityDatabase.loadScenics(country, cities);
    }

    @Override
    public int searchScenics(String cityName, Vector<CityStruct> outMatches) {
        return this.cityDatabase.searchScenics(cityName, outMatches);
    }

    @Override
    public int getYiJiNames(Vector<String> names) {
        return this.almanacSource.getNames(names);
    }

    @Override
    public boolean queryHuangLiExplains(int type, String query, Vector<HuangLiExplainInfo> results) {
        // splitByType turns the query into parts and normalizeParts turns those into lookup keys;
        // both arrays reach the store. An unknown type gives null parts and false.
        String[] parts = splitByType(type, query);
        return parts == null ? false : this.almanacSource.queryHuangLiExplains(type, normalizeParts(type, parts), parts, results);
    }

    @Override
    public boolean queryHuangLiExplain(int type, String item, HuangLiExplainInfo entry) {
        // Only surrounding whitespace is stripped before the single-item lookup.
        return this.almanacSource.queryHuangLiExplain(type, item.trim(), entry);
    }

    private static String[] normalizeParts(int typeIndex, String[] parts) {
        String[] decoded = parts;
        // The types listed first pass parts through unchanged; types 4, 5 and 9 rewrite them, and
        // any other type yields null.
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            case 4:
                if (parts.length > 0) {
                    decoded = new String[1];
                    // Type 4 keeps only the second character of the first part, e.g. 甲子 becomes 子;
                    // that part needs at least two characters.
                    decoded[0] = parts[0].substring(1, 2);
                } else {
                    decoded = null;
                }
                break;
            case 5:
                if (parts.length > 0) {
                    decoded = new String[parts.length];

                    for (int i = 0; i < parts.length; ++i) {
                        // Type 5 keeps the first character of each part, e.g. 甲子 becomes 甲.
                        decoded[i] = parts[i].substring(0, 1);
                    }
                } else {
                    decoded = null;
                }
                break;
            case 9:
                // Type 9 copies parts, then replaces any part whose second character is 九 with 九九天
                // and any whose second is 伏 with 三伏天, e.g. 一九 and 初伏. Null or one-character parts
                // stay as they are.
                decoded = parts.clone();

                for (int i = 0; i < parts.length; ++i) {
                    if (parts[i] != null && parts[i].length() > 1) {
                        if (parts[i].charAt(1) == '九') {
                            decoded[i] = "九九天";
                        } else if (parts[i].charAt(1) == '伏') {
                            decoded[i] = "三伏天";
                        }
                    }
                }
                break;
            default:
                decoded = null;
        }

        return decoded;
    }

    private static String[] splitByType(int typeIndex, String query) {
        String[] result;
        // Types 0, 2, 3, 5 and 11–13 split on single spaces. Types 1 and 10 ignore the query and
        // return a fixed table, and 4, 6 and 8 use the trimmed query as the only part.
        switch (typeIndex) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 11:
            case 12:
            case 13:
                result = query.split(" ");
                break;
            case 1:
                result = CalendarTables.almanacTerms;
                break;
            case 4:
            case 6:
            case 8:
                result = new String[1];
                result[0] = query.trim();
                break;
            case 7:
                // With two or more space-separated parts, type 7 keeps one: the second when the
                // first ends in 距, else the first; e.g. "X距 Y" gives Y.
                String[] parts = query.split(" ");
                if (parts != null && parts.length >= 2) {
                    if (parts[0].endsWith("距")) {
                        result = new String[1];
                        result[0] = parts[1];
                    } else {
                        result = new String[1];
                        result[0] = parts[0];
                    }
                    break;
                }
                // fewer than two parts: split like case 9
            case 9:
                // Splits on a single space or a comma; consecutive separators leave empty parts
                // between them.
                result = query.split(" |,");
                break;
            case 10:
                result = fortuneGodNames;
                break;
            default:
                result = null;
        }

        return result;
    }

    @Override
    public int loadCountries(List<CityStruct> shortCities, List<CityStruct> longCities, String[] codes) {
        // Both lists are cleared first, so only this call's countries end up in them.
        shortCities.clear();
        longCities.clear();
        ArrayList<CityStruct> cities = new ArrayList<>();
        int count = this.cityDatabase.loadCountries(cities, codes);

        for (int i = 0; i < cities.size(); ++i) {
            CityStruct city = cities.get(i);
            // Names of 8 or more characters go to longCities; e.g. a 7-character name goes to
            // shortCities.
            if (city.getName().length() >= 8) {
                longCities.add(city);
            } else {
                shortCities.add(city);
            }
        }

        // Returns the store's count, not a sum of the two list sizes.
        return count;
    }

    @Override
    public int loadForeignCities(String country, Vector<CityStruct> cities) {
        return this.cityDatabase.loadForeignCities(country, cities);
    }

    @Override
    public int searchForeignCities(String query, Vector<CityStruct> results) {
        return this.cityDatabase.searchForeignCities(query, results);
    }

    public ArrayList<String> getJiXiongList(DateInfo date) {
        // Hour-luck list for the given moment; loadYiJi passes its adjusted time.
        return LunarCalendar.getInstance().getHourLuck(date);
    }

    @Override
    public YjcInfo getYiJi(DateInfo date) {
        YjcInfo entry = new YjcInfo();
        // Same today check as loadYiJi: from 23:00 on, today moves to 00:00 of the next date.
        DateInfo now = LunarCalendar.now();
        if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDay() == now.getDay()) {
            if (now.getHour() >= 23) {
                now = CalendarUtils.addDays(1, now);
                now.setHour(0);
            }
        } else {
            now.setYear(date.getYear());
            now.setMonth(date.getMonth());
            now.setDay(date.getDay());
            // Unlike loadYiJi, other dates are evaluated at hour 0. Only the five direction
            // strings are filled, with no direction codes.
            now.setHour(0);
        }

        // The stem index from the first character of the day pillar selects all five direction
        // strings.
        int index = LunarCalendar.indexOfStem(LunarCalendar.getInstance().getLunarDayGanZhi(now).substring(0, 1));
        entry.setStrCaiShen(caiShenDirections[index]);
        entry.setStrXiShen(xiShenDirections[index]);
        entry.setStrFuShen(fuShenDirections[index]);
        entry.setStrMenVIP(menShenDirections[index]);
        entry.setStrWomenVIP(womenShenDirections[index]);
        return entry;
    }
}
