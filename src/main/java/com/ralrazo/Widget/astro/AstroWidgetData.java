/*
 * Gathers the text and images the astro widget shows: solar and lunar date, festivals, daily yi/ji
 * lists, hour luck and the user's personal fortune. Person data comes from loadPerson, which also
 * sets the shared personName, isMale and personHashCode fields. getWeeklyLuck and buildDayFortune
 * call it, so createCurveImage draws with the sex just loaded, while createClockImage uses
 * whatever isMale was last set. Rendered bitmaps are saved as PNG files in app-private storage and
 * their absolute paths returned. Daily fortune text is only read from the request cache by
 * getCachedDescribe, while refreshFortune sends background requests and waits an hour after a
 * failure before trying again.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.Control.CalendarHost;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.HuangLiPageParams;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.account.LoginManager;
import com.ralrazo.almanac.card.fortune.FortuneRequestUtil;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.almanac.WeeklyLuckService;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AstroWidgetData {

    private CalendarHost controller;
    private TodayFortuneRequest fortuneRequest;

    private LunarCalendar calendarUtil;
    private ConfigHelper almanacHelper;
    private Context context;
    private DateInfo today;
    private WeeklyLuckService fortuneManager;
    CityRepository cityRepository;
    /**
     * Time in ms of the last failed background fortune request, written by the listener in
     * refreshFortune; 0 means none has failed, so the first request is never held back by the
     * one-hour wait.
     */
    private long lastFailTime = 0;

    /**
     * Level of today taken from the curve renderer in createCurveImage; reset to 0 before each
     * draw, so it stays 0 when no day is labelled today or the error text was drawn.
     */
    private int luckValue = 0;
    /**
     * Stays true until loadPerson finds a person; it picks the block style of the curve and is
     * passed to the clock skin.
     */
    private boolean isMale = true;
    /**
     * Lunar festival names that getFestivalText keeps; any other lunar festival text is blanked.
     */
    private String[] festivals = new String[]{
            "春节", "元宵节", "寒食节", "端午节", "中元节", "中秋节",
            "重阳节", "苗年", "下元节", "腊八节", "小年", "除夕"};
    /**
     * The 24 solar term names; solar-term text is kept by getFestivalText only on an exact match
     * with one of these.
     */
    private String[] solarTerms = {"立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"};
    private String personName;
    private int personHashCode;

    /**
     * All later work uses the application context, and the services come from the shared
     * WidgetDataManager. today is taken once here and buildDayFortune reuses it on every call.
     */
    public AstroWidgetData(Context context) {
        this.context = CalendarUtils.getAppContext(context);
        controller = WidgetDataManager.getInstance(this.context);

        fortuneRequest = new TodayFortuneRequest();
        fortuneManager = controller.getWeeklyLuckService();
        cityRepository = controller.getCityRepository();

        calendarUtil = LunarCalendar.getInstance();
        today = LunarCalendar.now();

        almanacHelper = ConfigHelper.getInstance(context);
    }

    /**
     * Fills weather for city index 0; when filling reports failure an empty CityWeatherJson is
     * set, so callers get an empty json object rather than none set by this method.
     */
    public CityWeatherInfo getCityWeatherInfo() {
        CityWeatherInfo info = new CityWeatherInfo(1);
        if (!cityRepository.fillWeatherInfo(context, 0, info)) {
            info.setCityJson(new CityWeatherJson());
        }
        return info;
    }

    /**
     * Writes the bitmap as a quality-100 PNG into app-private files with mode 0, naming it prefix
     * plus the current milliseconds, so each call makes a new file. Any failure returns null; the
     * stream is closed in finally even when compress or flush throws.
     */
    String saveBitmap(String prefix, Bitmap bitmap) {
        String fileName = null;
        try {
            fileName = prefix + System.currentTimeMillis() + ".png";
            FileOutputStream fos = context.openFileOutput(fileName, 0);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception ee) {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Loads the weekly luck, draws it and keeps today's level in luckValue. Returns the PNG path,
     * null when no bitmap could be created, or an empty string when something threw.
     */
    public String createCurveImage() {

        String outFile = null;

        try {
            final WeeklyLuckBitmapRenderer drawer = new WeeklyLuckBitmapRenderer(context);

            luckValue = 0;
            WeeklyLuck luck = getWeeklyLuck();
            // Must follow getWeeklyLuck, because loadPerson inside it is what updates isMale for
            // the current person.
            drawer.setSolidBlocks(isMale);
            Bitmap bitmap = drawer.drawLuck(luck);
            luckValue = drawer.getCurrentValue();

            if (bitmap != null) {
                //write to file
                final String fileName = saveBitmap("astro_curve_", bitmap);
                //recycle bitmap
                bitmap.recycle();
                //get file path
                outFile = context.getFileStreamPath(fileName).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            outFile = "";
        }
        return outFile;
    }

    public boolean isMale() {
        return isMale;
    }

    /**
     * Draws the clock skin from the hour luck lists of today, yesterday and tomorrow, then saves
     * it as a PNG. Returns the file path, or null if the bitmap is missing or any step throws.
     */
    public String createClockImage() {

        try {
            WidgetSkinManager skinCreator = new WidgetSkinManager(context);

            DateInfo currentDate = LunarCalendar.now();
            // Both neighbour dates are copies of this midnight-hour date, so all three days are
            // queried with hour 0.
            currentDate.setHour(0);
            DateInfo previousDay = CalendarUtils.addDays(-1, new DateInfo(currentDate));
            DateInfo nextDay = CalendarUtils.addDays(1, new DateInfo(currentDate));
            skinCreator.setLuckLists(
                    calendarUtil.getHourLuck(currentDate),
                    calendarUtil.getHourLuck(previousDay),
                    calendarUtil.getHourLuck(nextDay));

            Bitmap bitmap = skinCreator.drawClock(isMale);

            if (bitmap != null) {
                //write to file
                final String fileName = saveBitmap("astro_clock_", bitmap);
                //recycle bitmap
                bitmap.recycle();
                return context.getFileStreamPath(fileName).getAbsolutePath();
            }

        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }

        return null;
    }

    /**
     * Returns solar date, weekday and lunar date. Style 0 gives for example "3月5日 " with the long
     * weekday, style 1 gives "3/5" with the short weekday; any other style leaves the first two
     * entries null, while the lunar date is filled for every style.
     */
    public String[] getDateHeader(int style) {
        String[] result = new String[3];
        String day;
        DateInfo info = LunarCalendar.now();

        if (style == 0) {
            day = info.month + "月" + info.day + "日 ";
            result[0] = day;
            result[1] = LunarCalendar.weekdayLong(info);
        } else

            //get date and week day
            if (style == 1) {
                day = info.month + "/" + info.day;
                result[0] = day;
                result[1] = LunarCalendar.weekdayShort(info);
            }

        //get lunar date
        result[2] = LunarDateUtil.getLunarDateString(info);
        return result;
    }

    /**
     * Each part is blanked unless it is in its fixed list, and the two are joined with one space,
     * so a day with neither yields a single space.
     */
    public String getFestivalText() {
        DateInfo info = LunarCalendar.now();
        String lunar = getLunarFestival(info);
        String solar = getSolarTermFestival(info);
        return filterFestival(lunar) + " " + filterSolarTerm(solar);
    }

    /**
     * Texts over 10 characters become their first 8 plus "...", so an 11-character name becomes 11
     * characters; 10 or fewer pass unchanged.
     */
    public String getShortFestival(DateInfo date) {
        String text = getLunarFestival(date);
        if (text.length() > 10) {
            text = text.substring(0, 8) + "...";
        }
        return text;
    }

    /**
     * Returns an empty string rather than null when the date has no lunar festival.
     */
    String getLunarFestival(DateInfo date) {
        FestivalInfo info = calendarUtil.getFestivalInfo(date);
        if (!TextUtils.isEmpty(info.strNlFtv)) {
            return info.strNlFtv;
        }
        return "";
    }

    public String getSolarTermFestival(DateInfo date) {
        FestivalInfo info = calendarUtil.getFestivalInfo(date);
        if (!TextUtils.isEmpty(info.strJqFtv)) {
            return info.strJqFtv;
        }
        return "";
    }

    // maps an hour of the day to its two-hour slot index
    private int toHourSlot(int hour) {
        // Hours 23 and 24 wrap to 0 so they share slot 0; for example hour 23 gives 0, hours 1 and
        // 2 give 1, and hours 21 and 22 give 11.
        if (hour == 23 || hour == 24) {
            hour = 0;
        }
        return (hour + 1) / 2;
    }

    /**
     * Returns the current slot's flag (吉 or 凶), the first two characters of the current slot text
     * and the next slot's flag. If anything throws, the entries not yet set keep their full-width
     * space placeholders.
     */
    public String[] getLuckSummary() {
        String[] values = new String[]{"　", "　　", "　"};
        try {
            DateInfo date = LunarCalendar.now();
            int hour = date.hour;
            int index = toHourSlot(hour);
            ArrayList<String> hours = calendarUtil.getHourLuck(date);
            ArrayList<String> nextHours = hours;
            // the slot after 21-22 o'clock belongs to the next day
            if (hour == 21 || hour == 22) {
                DateInfo tomorrow = CalendarUtils.addDays(1, new DateInfo(date));
                tomorrow.setHour(0);
                nextHours = calendarUtil.getHourLuck(tomorrow);
            }
            // The next index wraps by modulo; at hour 21 or 22 the index is 11, so with a 12-entry
            // list the next slot is entry 0 of tomorrow's list.
            fillLuckFlags(hours.get(index), nextHours.get((index + 1) % nextHours.size()), values);
        } catch (Exception e) {

        }
        return values;
    }

    /**
     * A slot counts as 吉 if its text contains that character anywhere, otherwise 凶. The substring
     * needs at least two characters; a shorter text throws after both flags are set, and
     * getLuckSummary swallows it.
     */
    private void fillLuckFlags(String cur, String next, String[] values) {
        if (cur.indexOf("吉") == -1) {
            values[0] = "凶";
        } else {
            values[0] = "吉";
        }
        if (next.indexOf("吉") == -1) {
            values[2] = "凶";
        } else {
            values[2] = "吉";
        }
        values[1] = cur.substring(0, 2);
    }

    /**
     * Returns today's yi, ji and chong texts; the loading placeholders all remain when loadYiJi
     * throws.
     */
    public String[] getYiJi() {
        String[] items = new String[]{"正在加载...", "正在加载...", "正在加载..."};
        YjcInfo yjc = new YjcInfo();
        try {
            controller.getCalendarQueryService().loadYiJi(LunarCalendar.now(), yjc);

            //decide to change default items
            items[0] = yjc.getStrYi();
            items[1] = yjc.getStrJi();
            items[2] = yjc.getStrChong();
        } catch (Exception e) {
        }

        return items;
    }

    /**
     * Same as getYiJi, but the yi and ji lists are shortened by trimItems; chong is kept whole.
     */
    public String[] getYiJiShort() {
        String[] items = new String[]{"正在加载...", "正在加载...", "正在加载..."};
        YjcInfo yjc = new YjcInfo();
        try {
            controller.getCalendarQueryService().loadYiJi(LunarCalendar.now(), yjc);

            items[0] = trimItems(yjc.getStrYi());
            items[1] = trimItems(yjc.getStrJi());
            items[2] = yjc.getStrChong();

        } catch (Exception e) {
        }
        return items;
    }

    /**
     * More than three space-separated items keep the first three, or the first two when those
     * three joined exceed 10 characters; for example "a b c d" gives "a b c". Three or fewer items
     * pass unchanged.
     */
    private String trimItems(String origin) {
        String[] temp = origin.split(" ");
        if (temp != null && temp.length > 3) {
            String result = temp[0] + " " + temp[1] + " " + temp[2];
            if (result.length() > 10) {
                result = temp[0] + " " + temp[1];
            }
            return result;
        }
        return origin;
    }

    public String getPersonName() {
        return personName;
    }

    public int getPersonHashCode() {
        return personHashCode;
    }

    /**
     * Returns a non-null WeeklyLuck. Without a person, or with person id -1, it is a placeholder
     * with iErrType 999 and a prompt; iErrType 999 makes the renderer draw sCause instead of
     * blocks. A null service result, or a non-999 result without values, gives a network-failure
     * placeholder. Otherwise the service result for the week containing today is returned as is.
     */
    public WeeklyLuck getWeeklyLuck() {

        WeeklyLuck data2 = new WeeklyLuck();
        PeopleInfo info = loadPerson();
        data2.iErrType = 999;

        if (info == null || info.iPeopleId == -1) {
            data2.sCause = "输入命造查看运势";
        } else {
            final DateInfo todayInfo = LunarCalendar.now();
            // The service is asked for the week by its start date, not by today.
            final DateInfo dateInfo = CalendarUtils.getWeekStart(todayInfo);

            final WeeklyLuck luck = fortuneManager.getWeeklyLuck(info, dateInfo.toDate());

            if (luck == null || luck.iErrType != 999 && luck.vecJxValue == null) {
                data2.iErrType = 999;
                data2.sCause = "获取数据失败(需要联网)";
            } else {
                data2 = luck;
            }
        }

        return data2;
    }

    /**
     * Looks the person up by login token, then by login user id. A found person updates personName
     * with dashes removed, isMale and personHashCode; when no person is found these keep their
     * earlier values. On an exception name and hash are cleared and null is returned, while isMale
     * stays as it was.
     */
    public PeopleInfo loadPerson() {
        PeopleInfo info = null;
        try {
            long id = LoginManager.getLoginToken();
            info = fortuneManager.getPeople(id);
            if (info == null) {
                long uid = LoginManager.getLoginUserId();
                info = fortuneManager.getPeople(uid);
            }
            fortuneManager.getServerDate();

            if (info != null) {
                personName = info.sPersonName.replace("-", "");
                isMale = "男".equals(info.sSex);
                personHashCode = info.hashCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            personName = "";
            personHashCode = 0;
            info = null;
        }
        return info;
    }

    /**
     * Splits today's era text on double spaces; returns an empty array if loading or splitting
     * throws.
     */
    public String[] getChineseEras() {

        YjcInfo yjc = new YjcInfo();
        String[] elements = new String[0];

        try {
            controller.getCalendarQueryService().loadYiJi(LunarCalendar.now(), yjc);
            elements = yjc.getStrChineseEra().split("  ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return elements;
    }


    public String getShenxiao() {
        DateInfo d = LunarCalendar.now();
        return LunarCalendar.getInstance().getLunarInfo(d).getShenxiao();
    }

    /**
     * Builds the day-fortune parameters for the date fixed at construction. It never sends a
     * request; the label shows a cached description when one exists for the person and server
     * date, else a waiting text or a prompt. This is the only synchronized method in the class.
     */
    final synchronized HuangLiPageParams buildDayFortune() {

        HuangLiPageParams param = new HuangLiPageParams();
        param.date = new DateInfo(today);
        param.scale = -1;
        param.offset = 0;

        if (!fortuneManager.isEnabled()) {
            param.label = "正在获取个人运势...";
            param.detail = "";
        } else {
            try {
                Resources r = context.getResources();
                PeopleInfo person = loadPerson();
                if (person == null) {
                    param.label = "想知道今日的运势？点击获取吧";
                    param.detail = r.getString(R.string.need_network);
                    return param;
                }

                // A saved server date is used first. Without one, getServerDate is tried only when
                // offline, and when online the method returns the waiting label.
                Date date = fortuneManager.getSavedServerDate();
                final boolean bNetwork = NetworkUtil.isNetworkAvailable(context);
                if (date != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                } else {
                    if (!bNetwork) {
                        date = fortuneManager.getServerDate();

                        if (date == null) {
                            // With no server date at all, the label offers today's device date as
                            // formatted by formatDay.
                            Date dt = new Date(System.currentTimeMillis());
                            String s = CalendarUtils.formatDay(dt);
                            param.label = "查看 " + s + " 运势";
                            param.detail = bNetwork ? r.getString(R.string.network_failure) : "";

                            return param;
                        }
                    } else {
                        param.label = "正在获取个人运势...";
                        param.detail = "";
                        return param;
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                }

                param.label = "正在获取个人运势...";
                param.detail = "";

                // Reads the cache only; a miss leaves the waiting label set just above.
                String describe = getCachedDescribe(person, date);
                if (!TextUtils.isEmpty(describe)) {
                    param.label = describe;
                }

            } catch (Exception e) {
                // Any failure keeps whatever label and detail were set before the throw, which may
                // be none.
                e.printStackTrace();
            }
        }

        return param;
    }

    /**
     * Sends a background fortune request for the current person and server date, unless offline,
     * the server date or person is missing, a cached result already exists, or a failure was less
     * than an hour ago. The listener only logs and records failures; results are read later
     * through getCachedDescribe.
     */
    public void refreshFortune() {
        final boolean bNetwork = NetworkUtil.isNetworkAvailable(context);
        if (!bNetwork) {
            return;
        }

        //get server date
        final Date date = fortuneManager.getServerDate();
        if (date == null) {
            return;
        }

        PeopleInfo person = loadPerson();
        if (person == null) {
            return;
        }

        //check cache
        final String describe = getCachedDescribe(person, date);
        if (!TextUtils.isEmpty(describe)) {
            Log.e("xxx", "has cache...");
        } else {
            // For example a failure 30 minutes ago gives 1,800,000 ms, below the 3,600,000 ms
            // limit, so no request is sent.
            final long diffTime = System.currentTimeMillis() - lastFailTime;
            // wait at least one hour after a failed request
            if (diffTime < 60 * 60 * 1000) {
                return;
            }
            //start new request...
            TodayFortuneRequest.TodayFortuneOnResponseListener listener = new TodayFortuneRequest.TodayFortuneOnResponseListener() {
                @Override
                public void onRequestSuccess(TodayFortuneResult result) {
                    Log.e("xxx", "request success ...");
                }

                @Override
                public void onRequestFail(TodayFortuneResult result) {
                    Log.e("xxx", "request fail ...");
                    // Stamping the failure time makes the next hour of refreshFortune calls return
                    // before requesting.
                    lastFailTime = System.currentTimeMillis();
                }
            };

            fortuneRequest.requestBackground(FortuneRequestUtil.createParamsForDate(person, date), listener);
        }
    }

    /**
     * Looks up the cached result for the same parameters refreshFortune sends, and returns its
     * basic description only for a successful result. A missing result, a failure, a different
     * result type or a null part along the path gives an empty string.
     */
    public String getCachedDescribe(PeopleInfo person, Date date) {
        RequestResult result = fortuneRequest.getCacheResult(FortuneRequestUtil.createParamsForDate(person, date));
        if (result != null) {
            try {
                if (result.isRequestSuccess()) {
                    final TodayFortuneResult todayFortuneResult = (TodayFortuneResult) result;
                    return todayFortuneResult.response.result.basic.describe;
                }
            } catch (Exception e) {
                Log.e("xxx", e.toString());
            }
        }

        return "";
    }

    /**
     * Whole-string match against the list; empty or unknown text becomes empty.
     */
    private String filterFestival(String origin) {
        if (!Arrays.asList(festivals).contains(origin)) {
            return "";
        }
        return origin;
    }

    /**
     * Same exact match as filterFestival, against the solar term names.
     */
    private String filterSolarTerm(String origin) {
        if (!Arrays.asList(solarTerms).contains(origin)) {
            return "";
        }
        return origin;
    }
}
