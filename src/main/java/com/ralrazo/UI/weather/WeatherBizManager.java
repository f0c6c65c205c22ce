/*
 * Keeps one shared in-memory cache of city weather page data and passes results on to registered
 * listeners. loadCityWeather answers from the cache when it can; otherwise submitTask builds a
 * Task_210 and queues it on ThreadTaskQueueHelper. The task reports back through a main-looper
 * Handler that is created on the first submission. That handler stores successful results in
 * pageInfoMap and notifies each listener with the result code, mode and GPS flag. isExpired and
 * refreshIfStale decide when cached data is old enough to fetch again, and resolveBkType turns two
 * config values into a type code.
 */
package com.ralrazo.UI.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.weather.thread_task_queue_helper.ThreadTaskQueueHelper;
import com.ralrazo.UI.weather.view.CityWeatherPage;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.util.CalendarInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBizManager {

    /**
     * Incremented for each submitted task to give each Task_210 its id; starts at 1.
     */
    int taskIdCounter = 1;
    /**
     * Cache of page data keyed by the cityName of each result. It is read by loadCityWeather and
     * written by the result handler, both on the main thread.
     */
    HashMap<String, MainPageInfo> pageInfoMap = new HashMap<String, MainPageInfo>();
    static private WeatherBizManager instance = null;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread without extra locking
     * while the handler loops over them.
     */
    private final List<ICityWeatherInfoUpdateListener> listeners = new CopyOnWriteArrayList<ICityWeatherInfoUpdateListener>();
    ThreadTaskQueueHelper taskQueue;
    Handler handler = null;
    /**
     * Age limit for cached data in seconds: 10 * 60 = 600, which isExpired compares as 600000 ms.
     */
    static int cacheExpirySeconds = 10 * 60;
    int bkType = -1;
    public Context context;
    public String cityCode;
    public HttpAppFunClient httpClient;
    public WeakReference<CustomViewPager> viewPager;
    ConfigHelper configHelper;

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls build only
     * one. The Context from the first call is kept for all later use, and later arguments are
     * ignored.
     */
    static public synchronized WeatherBizManager getInstance(Context context) {
        if (null == instance) {
            instance = new WeatherBizManager(context);
        }
        return instance;
    }

    private WeatherBizManager(Context ctx) {
        context = ctx;
        httpClient = new HttpAppFunClient(ctx);
        taskQueue = new ThreadTaskQueueHelper();
        configHelper = ConfigHelper.getInstance(ctx);
        // Computed once here, so later config changes are not seen unless resolveBkType is called
        // again.
        bkType = resolveBkType();// weather_bk_type
    }

    /**
     * 注册监听
     *
     * @param listener
     */
    public void addListener(ICityWeatherInfoUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ICityWeatherInfoUpdateListener l) {
        listeners.remove(l);
    }

    public void fetchWeather(String cityCode, String cityName, int gps) {
        submitTask(cityCode, cityName, gps, Task_210.MODE_NETWORK);
    }

    public boolean refreshIfStale(String cityCode, String cityName, int gps) {
        // Queues a network fetch only when the stored date for this city is past the limit, and
        // returns whether it did. With no stored date isExpired is false, so nothing is queued.
        DateInfo oldDate = Task_210.getCachedDateInfo(context, cityCode);
        if (isExpired(oldDate)) {
            submitTask(cityCode, cityName, gps, Task_210.MODE_NETWORK);
            return true;
        }
        return false;
    }

    /**
     * 发出加载城市weather信息的任务
     */
    public void loadCityWeather(NewCityInfo cityInfo, CityWeatherPage cwp) {

        String cityCode = cityInfo.getCityCode();
        String cityName = cityInfo.getCityName();
        // Located cities are passed on as gps 2 and others as 0; the value travels with the task
        // and comes back in the result message.
        int gps = cityInfo.isLocated() ? 2 : 0;

        MainPageInfo pageinfo = pageInfoMap.get(cityCode);
        // On a cache hit the data is answered at once with result 0 and MODE_CACHE, and no task is
        // queued. The given page receives the data directly; without a page, every listener does.
        if (pageinfo != null) {
            if(cwp != null) {
                cwp.onDataLoaded(0, Task_210.MODE_CACHE, pageinfo, null);
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onWeatherInfoUpdated(pageinfo.cityName, 0, Task_210.MODE_CACHE, gps, pageinfo, null);
                }
            }
            return;
        }
        // 提交任务
        submitTask(cityCode, cityName, gps, Task_210.MODE_CACHE_THEN_NETWORK);
    }

    /**
     * 提交任务
     */
    void submitTask(String cityCode, String cityName, int gps, int mode) {
        // Nothing is queued for this exact code.
        if (!"000000000".equals(cityCode)) {
            // The handler has to exist before the task is queued, because the task is given the
            // handler reference.
            initHandler();

            MainPageInfo task_210 = new MainPageInfo();
            // The city code goes into cityName and the name into cityId; the result handler keys
            // pageInfoMap by the returned info's cityName, and loadCityWeather looks the cache up
            // by city code.
            task_210.cityName = cityCode;
            task_210.cityId = cityName;
            Task_210 task = new Task_210(taskIdCounter++, "taskid="
                    + taskIdCounter, task_210);
            task.mode = mode;
            task.bizManager = this;
            task.resultHandler = handler;
            task.locationMode = gps;
            task.context = context;
            taskQueue.enqueueTask(task, false);
        }
    }

    /**
     * 初始化 Handler 用于 task 执行结果 缓存至本地
     */
    @SuppressLint("HandlerLeak")
    void initHandler() {
        if (null == handler) {

            // Bound to the main looper, so listener callbacks and pageInfoMap updates from results
            // run on the UI thread, whatever thread the task finishes on.
            handler = new Handler(Looper.getMainLooper()) {
                @SuppressWarnings("unchecked")
                @Override public void handleMessage(Message msg) {
                    // The mode arrives in arg1 and the rest in the bundle: res (0 means success),
                    // ccode, gps, errormsg and, on success, the serialized list under data.
                    int mode = msg.arg1;
                    Bundle data = msg.getData();
                    int res = data.getInt("res");
                    String cityCode = data.getString("ccode");
                    data.getString("cname");
                    int gps = data.getInt("gps");
                    String errormsg = data.getString("errormsg");
                    if (res == 0) {
                        ArrayList<MainPageInfo> list = (ArrayList<MainPageInfo>) data.getSerializable("data");
                        // Only the first entry of the list is cached and passed on, and it
                        // replaces any earlier entry under the same key.
                        MainPageInfo info = list.get(0);
                        pageInfoMap.remove(info.cityName);
                        pageInfoMap.put(info.cityName, info);
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onWeatherInfoUpdated(cityCode, res, mode, gps, info, null);
                        }
                    } else {
                        // On failure the listeners get null data and the error text, and the cache
                        // is left as it was.
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onWeatherInfoUpdated(cityCode, res,
                                    mode, gps, null, errormsg);
                        }
                    }
                }
            };
        }
    }


    /**
     * @param response
     * @param info
     * @throws JSONException
     */
    public static void checkResultTypes(Context mContext, final MainPageInfo info, String response, CityWeatherPageResult result) throws JSONException {
        // Copies the result's item list into info, then checks whether any item has type 200. When
        // none does, it submits event 520014 for a cityName starting with "2" and 520013 for any
        // other non-null name. It then files an error report that carries the raw response parsed
        // as JSON; a response that is not valid JSON makes that parse throw JSONException.
        info.items = result.response.result.itemsList;// 分离数据
        boolean hasType200 = false;
        Iterator<CityWeatherPageResult.Response.Result.Items> i = info.items.iterator();
        while (i.hasNext()) {
            if (i.next().type == 200) {
                hasType200 = true;
                break;
            }
        }
        if (!hasType200) {
            if (info != null && info.cityName != null && info.cityName.startsWith("2")) {
                Analytics.submitEvent(mContext, 520014, info.cityName + "_没有下发type:200");
            } else if (info != null && info.cityName != null) {
                Analytics.submitEvent(mContext, 520013, info.cityName + "_没有下发type:200");
            }
            ErrorReport.getInstance(mContext).reportError(info.cityName, null, "没有下发type:200", new JSONObject(response));

        }
    }


    /**
     * 判断日期是否过期
     *
     * @return
     */
    public static boolean isExpired(DateInfo old) {
        // True only when both dates are known and today minus the old date is over 600000 ms; a
        // missing date on either side counts as fresh. For example, an old date one day back gives
        // a gap of 86400000 ms, which is over the limit.
        DateInfo today = CalendarInfo.getToday();
        return today != null && old != null
                && (today.toDate().getTime() - old.toDate().getTime() > (cacheExpirySeconds * 1000));
    }

    public class CityInfo {

    }

    /**
     * 根据配置项 weather_bk_type / weather_bk_type_ex 计算类型
     * @return
     */
    public int resolveBkType() {
        // A weather_bk_type of 2 gives 103; for any other value the second key decides, with 12
        // giving 102 and anything else 101. With neither key set, the defaults 1 and 12 give 102.
        int idx = configHelper.getInt("weather_bk_type", 1);
        return idx == 2 ? 103 : configHelper.getInt("weather_bk_type_ex",
                12) == 12 ? 102 : 101;
    }


    public void removeCache(String key) {
        pageInfoMap.remove(key);
    }

    /**
     * Empties the cache and the listener list and drops the pager reference. The singleton and its
     * handler stay, so getInstance later returns this same emptied object.
     */
    public void clearAll() {
        if (pageInfoMap != null) {
            pageInfoMap.clear();
        }
        listeners.clear();
        viewPager = null;
    }

}
