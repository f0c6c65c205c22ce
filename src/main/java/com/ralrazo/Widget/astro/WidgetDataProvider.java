/*
 * Supplies the text and images shown by a calendar widget: today's date, lunar and festival text,
 * hour luck, suitable and unsuitable activities, the era name and zodiac sign, and the owner's
 * weekly luck and daily fortune text. The luck curve and hour-luck clock are drawn to bitmaps,
 * saved as PNG files in app-private storage, and returned as absolute paths. loadPersonInfo is the
 * shared step: it picks the owner's chart and sets the male, personName and personHashCode fields
 * that the drawing and getter methods read afterwards. Fortune text is only ever read from the
 * request cache; refreshFortuneCache fills that cache through background requests, which are
 * throttled by the request and failure timestamps.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.FortuneInfo;
import com.ralrazo.model.almanac.fortune.TodayFortuneProcessor;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.CalendarUtil;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.LunarUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WidgetDataProvider {
    private Context context;
    private ICalendarContext calendarContext;
    /**
     * Captured once in the constructor; only buildFortuneInfo reads it, so it stays the
     * construction day for the life of this instance.
     */
    private DateInfo currentDate;
    /**是否为男生*/
    private boolean male = true;
    private FortuneModule fortuneModule;
    private TodayFortuneRequest fortuneRequest;
    private ConfigHelper configHelper;
    WeatherModule weatherModule;
    /**运势图高度*/
    private int curveHeight = 0;
    /** 用户名称 */
    private String personName;
    /** 用户HashCode */
    private int personHashCode;
    /** 可以显示的节日 */
    private String[] festivalNames = { "春节", "元宵节", "寒食节", "端午节", "中元节",
            "中秋节", "重阳节", "苗年", "下元节", "腊八节", "小年", "除夕" };

    public WidgetDataProvider(Context context1) {
        // The context kept here is what ComfunHelp.getAppContext returns, while ConfigHelper below
        // receives the caller's original context.
        this.context = ComfunHelp.getAppContext(context1);
        calendarContext = CalendarContext.getInstance(context);
        fortuneRequest = new TodayFortuneRequest();
        fortuneModule = calendarContext.getFortuneModule();
        weatherModule = calendarContext.getWeatherModule();
        currentDate = CalendarInfo.getToday();
        this.configHelper = ConfigHelper.getInstance(context1);
    }

    /**
     * 将位图保存到文件中
     *
     * @param fileName
     * 保存的文件名
     * @param bitmap
     * 位图
     * @return 文件名(没有目录)
     */
    String saveBitmapToFile(String fileName, Bitmap bitmap) {
        // Returns null if opening, compressing or flushing throws; the stream is closed in finally
        // either way.
        String result = null;
        FileOutputStream fos = null;
        try {
            // 保存图像到文件中
            fileName = fileName + System.currentTimeMillis() + ".png";
            fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            result = fileName;
        } catch (Exception ex) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }

    // 运势曲线开始

    /**
     * 构造运势曲线图片
     */
    public String getLuckCurvePath() {
        try {
            LuckCurveView luckCurveView = new LuckCurveView(context);
            // 先重置运势图高度
            curveHeight = 0;
            WeeklyLuck weeklyLuck;
            // getWeeklyLuck calls loadPersonInfo, which updates male, so it has to run before
            // setMale below for the curve to use the current owner's sex.
            weeklyLuck = getWeeklyLuck();
            luckCurveView.setMale(male);
            Bitmap bmp = luckCurveView.drawBitmap(weeklyLuck);
            curveHeight = luckCurveView.getCurveHeight();

            if (bmp != null) {
                String luckCurvePath = saveBitmapToFile("astro_curve_", bmp);
                // The bitmap is recycled only after it is written to the file, since a recycled
                // bitmap can no longer be compressed.
                bmp.recycle();
                //取得文件路径
                return context.getFileStreamPath(luckCurvePath).getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        return null;
    }

    /**
     * 是否为男性
     */
    public boolean isMale(){
        return male;
    }

    /**
     * 获取图盘路径
     *
     * @return 图盘路径
     */
    public String getClockImagePath() {
        try {
            ClockView clockView = new ClockView(context);
            DateInfo dateInfo = CalendarInfo.getToday();
            dateInfo.setHour(0);
            DateInfo dateInfoYesterday = ComfunHelp
                    .addDays(-1, new DateInfo(dateInfo));
            DateInfo dateInfoTomorrow = ComfunHelp
                    .addDays(1, new DateInfo(dateInfo));
            clockView.setHourLucks(LunarCalendar.getInstance().getHourLuck(dateInfo), LunarCalendar.getInstance()
                    .getHourLuck(dateInfoYesterday), LunarCalendar.getInstance()
                    .getHourLuck(dateInfoTomorrow));
            Bitmap bitmap = clockView.drawBitmap(male);
            if (bitmap != null) {
                String clockPath = saveBitmapToFile("astro_clock_", bitmap);
                bitmap.recycle();
                return context.getFileStreamPath(clockPath).getAbsolutePath();
            }
        } catch (Exception ex) {
            Log.e("xxx", ex.toString());
        }
        return null;
    }

    // 获取时间开始

    /** 时间数组，其中dateInfo[0]月日 dateInfo[1]星期 dateInfo[2]阴历 */
    public String[] getDateTexts(int dateMode) {
        String[] dateInfo = new String[3];
        DateInfo dateNow = CalendarInfo.getToday();
        if (dateMode == 0) {
            dateInfo[0] = (dateNow.month + "月" + dateNow.day + "日 ");
            dateInfo[1] = (CalendarInfo.getWeekName(dateNow));
        } else if (dateMode == 1) {
            dateInfo[0] = (dateNow.month + "/" + dateNow.day);
            dateInfo[1] = (CalendarInfo.getWeekShortName(dateNow));
        }
        dateInfo[2] = (LunarUtil.getLunarText(dateNow));

        return dateInfo;
    }

    /**
     * Both parts are filtered, so with neither valid the result is " ", and with only a festival
     * it is e.g. "中秋节 ".
     */
    public String getFestivalAndSolarTerm() {
        DateInfo dateNow = CalendarInfo.getToday();
        String festival = JieRiManager.getFestivalName(dateNow);
        String solarTerm = getLunarDate(dateNow);
        return validFestival(festival) + " " + validSolarTerm(solarTerm);
    }

    public String getFestivalName(DateInfo date) {
        String result = JieRiManager.getFestivalName(date);
        // Names over 10 characters are cut to their first 8 plus "...", so a 12-character name
        // becomes 11 characters.
        if (result.length() > 10) {
            result = result.substring(0, 8) + "...";
        }
        return result;
    }

    /**
     * 得到当天的节气 法定假日
     *
     * @param dateInfo
     * 指定日期
     * @return 节气 节日
     */
    public String getLunarDate(DateInfo dateInfo) {
        String result = LunarUtil.getSolarTerm(dateInfo);
        // An empty or null solar term from LunarUtil is turned into "" so callers never get null.
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    // 获取时间结束,

    // 获取时辰开始

    /**
     * 获取时辰索引
     *
     */
    private int getHourIndex(int hour) {
        // 23时和0时索引为0，1时和2时索引为1，依此类推
        if (hour == 23 || hour == 24) {
            hour = 0;
        }
        int index = (hour + 1) / 2; // 这样算完是[0-11]
        return index;
    }

    /**
     * 获取时辰运势
     *
     * @return [当前时辰吉凶, 当前时辰, 下一时辰吉凶]
     */
    public String[] getHourLuck() {
        String[] sHourLuck = { "　", "　　", "　" };
        try {
            // 构造时辰列表：
            DateInfo dateInfo = CalendarInfo.getToday();
            int hour = dateInfo.hour;
            int index = getHourIndex(hour);
            ArrayList<String> hourLuck = LunarCalendar.getInstance()
                    .getHourLuck(dateInfo);
            // The next slot normally comes from the same day's list.
            ArrayList<String> nextDayHourLuck = hourLuck;
            // 21点-22点59，下一时辰取明天的列表
            if (hour == 21 || hour == 22) {
                DateInfo nextDayInfo = ComfunHelp.addDays(1,
                        new DateInfo(dateInfo));
                nextDayInfo.setHour(0);
                nextDayHourLuck = LunarCalendar.getInstance()
                        .getHourLuck(nextDayInfo);
            }
            String currentLuck = hourLuck.get(index);
            // The modulo wraps the next index, e.g. 11 + 1 becomes 0 when the list has 12 entries.
            String nextLuck = nextDayHourLuck.get((index + 1)
                    % nextDayHourLuck.size());

            fillHourLuck(currentLuck, nextLuck, sHourLuck);

        } catch (Exception e) {
        }
        return sHourLuck;
    }

    /**
     * Any entry containing 吉 counts as 吉 and every other entry as 凶; the middle slot takes the
     * first two characters of the current entry, so an entry shorter than two characters throws
     * after slots 0 and 2 are already written.
     */
    private void fillHourLuck(String currentLuck, String nextLuck,
                              String[] sHourLuck) {
        if (currentLuck.indexOf("吉") == -1) {
            sHourLuck[0] = ("凶");
        } else {
            sHourLuck[0] = ("吉");
        }
        if (nextLuck.indexOf("吉") == -1) {
            sHourLuck[2] = ("凶");
        } else {
            sHourLuck[2] = ("吉");
        }
        sHourLuck[1] = (currentLuck.substring(0, 2));
    }

    // 获取时辰运势结束

    // 获取宜忌神煞开始
    /**
     * 获取宜忌神煞
     *
     */
    public String[] getYiJi() {
        // All three getters run before any slot is written, so the caller gets either the three
        // loading placeholders or all three loaded values.
        String[] yiji = { "正在加载...", "正在加载...", "正在加载..." };
        YjcInfo yjcInfo = new YjcInfo();
        try {
            calendarContext.getCoustoModule().loadYiJi(
                    CalendarInfo.getToday(), yjcInfo);
            String strYi;
            String strJi;
            String strShen;
            strYi = yjcInfo.getStrYi();
            strJi = yjcInfo.getStrJi();
            // The third slot holds the clash text from getStrChong.
            strShen = yjcInfo.getStrChong();
            yiji[0] = strYi;
            yiji[1] = strJi;
            yiji[2] = strShen;
        } catch (Exception ignore) {
        }
        return yiji;
    }


    /**
     * 获取简易的宜忌
     */
    public String[] getYiJiShort() {
        // Same as getYiJi, except the suitable and unsuitable lists are shortened for a narrow
        // widget.
        String[] yiji = { "正在加载...", "正在加载...", "正在加载..." };
        YjcInfo yjcInfo = new YjcInfo();
        try {
            calendarContext.getCoustoModule().loadYiJi(
                    CalendarInfo.getToday(), yjcInfo);
            String strYi;
            String strJi;
            String strShen;
            strYi = yjcInfo.getStrYi();
            strJi = yjcInfo.getStrJi();
            strShen = yjcInfo.getStrChong();
            strYi = shortenYiJi(strYi);
            strJi = shortenYiJi(strJi);
            yiji[0] = strYi;
            yiji[1] = strJi;
            yiji[2] = strShen;
        } catch (Exception ignore) {
        }
        return yiji;
    }

    /**
     * Only a list with more than three space-separated items is shortened: "a b c d" becomes "a b
     * c", and if those three joined exceed 10 characters only two items are kept; three or fewer
     * items pass through unchanged.
     */
    private String shortenYiJi(String strYi) {
        String[] yis = strYi.split(" ");
        if (yis != null && yis.length > 3) {
            strYi = yis[0] + " " + yis[1] + " " + yis[2];
            if (strYi.length() > 10) {
                strYi = yis[0] + " " + yis[1];
            }
        }
        return strYi;
    }

    // 获取宜忌神煞结束

    // 获取运势开始

    /**
     * 获取PersonName
     *
     * @return 用户名称
     */
    public String getPersonName() {
        return personName;
    }

    /**
     * Mirrors the hash of the last chart found; it becomes 0 only when loading throws and keeps
     * its old value when no chart is found.
     */
    public int getPersonHashCode() {
        return personHashCode;
    }

    /**
     * Returns the fetched week when it is usable, otherwise an error result with type 999 and a
     * message: one asking for a birth chart when there is no valid person (id -1), one saying the
     * network is needed when the fetch fails.
     */
    public WeeklyLuck getWeeklyLuck() {
        WeeklyLuck errLuck = new WeeklyLuck();
        PeopleInfo pi = loadPersonInfo();
        errLuck.iErrType = 999;
        if (pi == null || (pi.iPeopleId == -1)) {
            errLuck.sCause = ("输入命造查看运势");
        } else {
            DateInfo calendarStart = CalendarUtil
                    .toWeekStart(CalendarInfo.getToday());
            WeeklyLuck weeklyLuck = fortuneModule.getWeeklyLuck(pi, calendarStart.toDate());
            // A result whose error type is already 999 is returned as it is, even when its value
            // vector is null.
            if (weeklyLuck == null
                    || (weeklyLuck.iErrType != 999 && weeklyLuck.vecJxValue == null)) {
                errLuck.iErrType = (999);
                errLuck.sCause = ("获取数据失败(需要联网)");
            } else {
                return weeklyLuck;
            }
        }
        return errLuck;
    }



    /**
     * 取得主人的命盘信息
     *
     * @return 返回合法的结果
     */
    public PeopleInfo loadPersonInfo() {
        PeopleInfo pi = null;
        try {
            // The user id from LoginSdk is used as the people id. The 91 user id is the fallback
            // lookup.
            long peopleId = LoginSdk.getUserId();
            // The chart is looked up first by the login user id; the second id is tried only when
            // this returns null.
            pi = fortuneModule.getPeopleInfo(peopleId);
            if(pi == null){
                // 没查到当前登录账号的，则查找另一个账号对应的命盘
                long useId = LoginSdk.getUser91Id();
                pi = fortuneModule.getPeopleInfo(useId);
            }
            // Called whether or not a chart was found, and its return value is discarded.
            fortuneModule.getServerDate();
            if (pi != null) {
                // Dashes are removed from the stored name, and any sex other than 男 counts as
                // female.
                personName = pi.sPersonName.replace("-", "");
                male = "男".equals(pi.sSex);
                personHashCode = pi.hashCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the name and hash are cleared but male keeps its previous value.
            personName = "";
            personHashCode = 0;
            pi = null;
        }
        return pi;
    }

    /**
     * 获取年号
     *
     */
    public String[] getChineseEra() {
        YjcInfo yjcInfo = new YjcInfo();
        String[] result = new String[0];
        try {
            calendarContext.getCoustoModule().loadChineseEra(CalendarInfo.getToday(), yjcInfo);
            result = (yjcInfo.getStrChineseEra()).split("  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取生肖
     *
     * @return 文字
     */
    public String getShengXiao() {
        return CalendarInfo.getLunarInfo(CalendarInfo.getToday())
                .getShenxiao();
    }

// 获取运势结束

    // 取得运势提示文字开始

    /**
     * 上次请求失败的时间
     */
    private long lastFailTime = 0;
    /**
     * 上次发出请求的时间
     */
    private long lastRequestTime = 0;
    /**
     * Chosen once per instance as a whole number of minutes from 0 to 29; a draw of 0 is drawn
     * again on the next schedule.
     */
    private long randomDelay = 0;

    /**
     * 构造运势文字信息，只读取缓存，不发出请求
     *
     * @return 构造好内容的运势信息
     */
    final synchronized FortuneInfo buildFortuneInfo() {
        final FortuneInfo fortuneInfo = new FortuneInfo();
        fortuneInfo.date = new DateInfo(currentDate);
        fortuneInfo.score = -1;
        fortuneInfo.state = 0;
        if (!fortuneModule.isAvailable()) {
            fortuneInfo.text = ("正在获取个人运势...");
            fortuneInfo.hint = ("");
        } else {
            Resources r;
            try {
                r = context.getResources();
                PeopleInfo peopleInfo = loadPersonInfo();
                if (peopleInfo == null) {
                    fortuneInfo.text = ("想知道今日的运势？点击获取吧");
                    fortuneInfo.hint = (r.getString(R.string.need_network));
                } else {
                    Date serverDate = fortuneModule.getSavedServerDate();
                    boolean bHaveNet = HttpToolKit.isNetworkAvailable(context);
                    if (serverDate == null) {
                        // With a network but no saved server date, the loading text is shown and
                        // the date is left to a later refresh.
                        if (bHaveNet) {
                            fortuneInfo.text = ("正在获取个人运势...");
                            fortuneInfo.hint = ((""));
                            return fortuneInfo;
                        } else {
                            // Without a network, the module is asked for the date directly; the
                            // hint below is always empty on this branch because it runs only when
                            // there is no network.
                            serverDate = fortuneModule.getServerDate();
                            if (serverDate == null) {
                                fortuneInfo.text = ("查看 " + ComfunHelp.formatDate(new Date(System.currentTimeMillis())) + " 运势");
                                fortuneInfo.hint = (bHaveNet ? r
                                        .getString(R.string.network_failure)
                                        : "");
                                return fortuneInfo;
                            }
                        }
                    }

                    Calendar c = Calendar.getInstance();
                    c.setTime(serverDate);

                    // The loading text stays unless the cache holds non-empty text for this person
                    // and server date.
                    fortuneInfo.text = ("正在获取个人运势...");
                    fortuneInfo.hint = (("")); // 不显示获取状态

                    // 取运势缓存
                    String strFortuneDesc = getCachedFortuneText(
                            peopleInfo, serverDate);
                    if (!TextUtils.isEmpty(strFortuneDesc)) {
                        fortuneInfo.text = (strFortuneDesc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fortuneInfo;
    }

    /**
     * Does nothing without a network or a server date. If today's text is already cached, it
     * prefetches for a later moment, otherwise it requests the server date's text directly.
     */
    public void refreshFortuneCache() {
        if (HttpToolKit.isNetworkAvailable(context)) {
            Date serverDate = fortuneModule.getServerDate();
            if (serverDate == null) {
                return;
            }
            PeopleInfo peopleInfo = loadPersonInfo();
            if (peopleInfo != null) {
                // 取运势缓存
                String strFortuneDesc = getCachedFortuneText(
                        peopleInfo, serverDate);
                if (!TextUtils.isEmpty(strFortuneDesc)) {
                    Log.e("xxx","has cache...");
                    // 已有缓存，则按随机延迟后的时间预取
                    scheduleFortuneRequest(peopleInfo);
                } else {
                    requestFortune(peopleInfo, serverDate);
                }
            }
        }
    }

    /**
     * Checks the cache for now plus randomDelay and requests only on a miss; e.g. a draw of 12
     * gives 12 * 1000 * 60 = 720000 ms, twelve minutes ahead.
     */
    private void scheduleFortuneRequest(PeopleInfo peopleInfo) {
        long now = System.currentTimeMillis();
        if(randomDelay == 0){
            //随机延迟几分钟
            randomDelay = new Random().nextInt(30) * 1000 * 60;
        }
        Date date = new Date(now + randomDelay);
        // 取运势缓存
        String strFortuneDesc = getCachedFortuneText(peopleInfo, date);
        if (TextUtils.isEmpty(strFortuneDesc)) {
            //请求运势文字
            requestFortune(peopleInfo, date);
        }
    }

    private synchronized void requestFortune( final PeopleInfo peopleInfo,final Date date) {
        // Either condition lets a request through: e.g. a failure five minutes ago with the last
        // request twenty seconds ago still sends, because ten seconds have passed. Only the
        // request time is set here, while the failure time is set by the callback.
        if(System.currentTimeMillis() - lastFailTime >= 30*60*1000 || System.currentTimeMillis()-lastRequestTime>=10000){
            lastRequestTime = System.currentTimeMillis();
            fortuneRequest.requestBackground(TodayFortuneProcessor.createParamsForDate(peopleInfo, date),
                    new TodayFortuneRequest.TodayFortuneOnResponseListener() {

                        @Override
                        public void onRequestSuccess(TodayFortuneResult fortuneResult) {
                            Log.e("xxx","request success ...");
                        }

                        @Override
                        public void onRequestFail(TodayFortuneResult requestResult) {
                            Log.e("xxx","request fail ...");
                            lastFailTime = System.currentTimeMillis();
                        }
                    });
        }
    }

    /**
     * 计算当前的运势描述
     */
    public String getCachedFortuneText(PeopleInfo info, Date date) {
        String text = "";
        RequestResult requestResult = fortuneRequest
                .getCacheResult(TodayFortuneProcessor.createParamsForDate(
                        info, date));
        if (requestResult != null) {
            try {
                if (requestResult.isRequestSuccess()) {
                    TodayFortuneResult fortuneResult = (TodayFortuneResult) requestResult;
                    // 取得描述
                    text = fortuneResult.response.result.basic.describe;
                }
            } catch (Exception e) {
                Log.e("xxx", e.toString());
            }
        }
        return text;
    }
    // 取得运势提示文字结束

    /**
     * 验证节日是否合法
     *
     * @param strFestival
     * 节日
     * @return 合法则返回节日，否则返回空串
     */
    private String validFestival(String strFestival) {

        // 做节日验证
        if (!Arrays.asList(festivalNames).contains(strFestival)) {
            strFestival = "";
        }
        return strFestival;
    }

    /**
     * 验证节气是否合法
     *
     * @param strSolarTerm
     * 节气
     * @return 合法则返回节气，否则返回空串
     */
    private String validSolarTerm(String strSolarTerm) {
        // A name that LunarJieQi does not recognise as a solar term, giving a negative index, is
        // replaced by "".
        if (LunarJieQi.indexOfSolarTerm(strSolarTerm) < 0) {
            strSolarTerm = "";
        }
        return strSolarTerm;
    }
}
