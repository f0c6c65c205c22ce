/*
 * Loads a city's weather page as a background task, from the SharedPreferences cache, from the
 * network, or from the cache and then the network, as mode selects. execute reads the cached date
 * and, only if it is today, the cached page. When the network is needed, requestWeather blocks on
 * a latch until the asynchronous request answers. The text is then parsed and checked by
 * WeatherBizManager.checkResultTypes, and sendResult posts the outcome to resultHandler. A fresh
 * network result is saved afterwards with its date. Callers set context, resultHandler, mode and
 * locationMode before execute.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.weather.thread_task_queue_helper.TaskBase;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_210 extends TaskBase {
    /**
     * MODE_CACHE never requests. MODE_NETWORK skips the cache read and so has no cache fallback.
     * MODE_CACHE_THEN_NETWORK requests only when no page from today is cached.
     */
    public static int MODE_CACHE = 1;
    public static int MODE_NETWORK = 2;
    public static int MODE_CACHE_THEN_NETWORK = 3;
    //缓存后缀
    public static String DATE_KEY_SUFFIX = "_XXX_";
    //0. 请求失败回调
    //1. 请求未成功
    //2. 返回数据解析异常
    //3. 数据为空
    public static int CODE_REQUEST_ERROR = 0, CODE_REQUEST_FAILED = 1, CODE_PARSE_ERROR = 2, CODE_EMPTY_RESULT = 3;
    public Context context;
    public Handler resultHandler;
    /**
     * Defaults to MODE_CACHE and is sent back as msg.arg1.
     */
    public int mode = 1;
    public WeatherBizManager bizManager;
    /**
     * cityName is both the request city and the cache key.
     */
    MainPageInfo pageInfo;
    /**
     * The value 2 adds coordinates from the stored location to the request; the value is also sent
     * back under "gps".
     */
    public int locationMode = 0;
    //0:正在获取  1:成功  2:失败
    private int requestState = 0;

    public Task_210(Integer id, String name, MainPageInfo pageInfo) {
        super(id, name);
        this.pageInfo = pageInfo;
    }


    /**
     * Returns 1 on success, 2 on failure or when the request was not started, and the unchanged 0
     * if the wait is interrupted. The single-slot arrays and error buffer carry results back to
     * execute.
     */
    protected int requestWeather(final CityWeatherPageResult[] results,
                                 final String[] responseTexts,
                                 final StringBuffer error) {

        final CityWeatherPageRequest request = new CityWeatherPageRequest();
        CityWeatherPageRequestParams params = new CityWeatherPageRequestParams();
        params.setHideNil(true);
        params.setInfoCardType("702");

        if (pageInfo != null)
            params.setCity(pageInfo.cityName);

        // Fields 1 and 2 of the semicolon-separated string are read as doubles. A string with too
        // few or non-numeric fields throws up to execute's outer catch, and the task then reports
        // 99.
        if (locationMode == 2) {
            String wloc = ConfigHelper.getInstance(context).getString(
                    "location_city_info", null);
            if (wloc != null) {
                String[] loc = wloc.split(";");

                double[] gaodeGpsLoc = ComfunHelp.toMarsLocation(
                        Double.valueOf(loc[1]),
                        Double.valueOf(loc[2]));
                params.setMarsLat(gaodeGpsLoc[0] + "");
                params.setMarsLng(gaodeGpsLoc[1] + "");
            }
        }

        // Reset because the field keeps the state of a previous call.
        requestState = 0;

        // Each listener counts down once, so await returns after the first callback.
        final CountDownLatch latch = new CountDownLatch(1);
        boolean started = request.requestBackground(params,
                new CityWeatherPageRequest.CityWeatherPageOnResponseListener() {
                    @Override
                    public void onRequestSuccess(CityWeatherPageResult cityWeatherResult) {
                        // A success with a null result still returns 1 but leaves the text null,
                        // which execute then handles as an empty result.
                        if (cityWeatherResult != null) {
                            results[0] = cityWeatherResult;
                            responseTexts[0] = request.getTempRespone();
                        }
                        requestState = 1;
                        latch.countDown();
                    }

                    @Override
                    public void onRequestFail(CityWeatherPageResult cityWeatherResult) {
                        // The failure payload is stored but execute ignores it, because only a
                        // return of 1 is used.
                        requestState = 2;
                        Analytics.submitEvent(context, 140211, String.valueOf(CODE_REQUEST_ERROR) + "_" + pageInfo.cityName);
                        results[0] = cityWeatherResult;
                        responseTexts[0] = new Gson().toJson(cityWeatherResult);
                        error.append(cityWeatherResult.getErrorMsg());
                        latch.countDown();
                    }
                });
        // A request that was not sent (e.g. missing parameters) calls no listener.
        if (!started) {
            return 2;
        }

        try {
            // Blocks the task thread with no timeout until a listener fires.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return requestState;
    }

    @Override
    public void execute() {
        long startTime = System.currentTimeMillis();
        // 0 means parsed and checked, 1 means a parse or check failure, and 99 means no data or an
        // exception.
        int reslt = 99;
        DateInfo dateInfo = null;

        CityWeatherPageResult cityWeatherResult = null;
        String datastr = "";
        StringBuffer errorMsg = new StringBuffer();

        boolean needSave = false;

        try {


            if (mode == MODE_CACHE || mode == MODE_CACHE_THEN_NETWORK) {

                dateInfo = getCachedDateInfo(context,
                        pageInfo.cityName);

                // getCachedDateInfo returns a default DateInfo when no date is stored, so isToday
                // decides whether the cached page counts.
                if (dateInfo != null && dateInfo.isToday()) {
                    datastr = PageCacheUtil.getPage(context,
                            pageInfo.cityName);
                }
            }

            if ((mode == MODE_CACHE_THEN_NETWORK && TextUtils
                    .isEmpty(datastr)) || mode == MODE_NETWORK) {

                String[] responseText = new String[1];

                CityWeatherPageResult[] response = new CityWeatherPageResult[1];
                // Stays 0 when offline, so the request is skipped and handled as a failure.
                int result = 0;

                if (TelephoneUtil.isNetworkConnected(context)) {
                    result = requestWeather(response, responseText, errorMsg);
                }

                long endTime = System.currentTimeMillis();
                
                // The duration runs from the start of the task, so it includes the cache read.
                Analytics.submitEvent(context, 140210,
                        pageInfo.cityName+"_"+String.valueOf(endTime - startTime));

                if (result == 1) {
                    cityWeatherResult = response[0];
                    datastr = responseText[0];
                    dateInfo = CalendarInfo.getToday();
                    needSave = true;
                } else {
                    if (TelephoneUtil.isNetworkConnected(context) && pageInfo != null && pageInfo.cityName != null) {
                        if (pageInfo.cityName.startsWith("2")){
                            Analytics.submitEvent(context, 520014, pageInfo.cityName+"_请求210失败");
                        }else{
                            Analytics.submitEvent(context, 520013, pageInfo.cityName+"_请求210失败");
                        }
                    }

                    // Falls back to today's cached page. In MODE_NETWORK dateInfo is still null
                    // here, so there is no fallback.
                    if (dateInfo != null && dateInfo.isToday()) {
                        datastr = PageCacheUtil.getPage(context,
                                pageInfo.cityName);
                    }
                    if (TextUtils.isEmpty(datastr) && pageInfo != null && pageInfo.cityName != null) {
                        if (pageInfo.cityName.startsWith("2")){
                            Analytics.submitEvent(context, 520024, pageInfo.cityName);
                        }else{
                            Analytics.submitEvent(context, 520023, pageInfo.cityName);
                        }
                    }

                    Analytics.submitEvent(context, 140211, String.valueOf(CODE_REQUEST_FAILED) + "_" + pageInfo.cityName + "_" + String.valueOf(result));
                }

            }

            if (!TextUtils.isEmpty(datastr)) {

                try {
                    // A network result is already parsed; cached text is parsed here.
                    if (cityWeatherResult == null) {
                        cityWeatherResult = parseResult(datastr);
                    }
                    WeatherBizManager.checkResultTypes(context,
                            pageInfo, datastr, cityWeatherResult);
                    // dateInfo is today for a network result, or the cached date for cached text.
                    this.pageInfo.setDate(dateInfo);
                    reslt = 0;
                } catch (Exception e) {
                    reslt = 1;
                    Log.e("xxx", "", e);
                    try {
                        // new JSONObject throws for text that is not JSON, which skips the
                        // analytics events below.
                        ErrorReport.getInstance(context).reportError(pageInfo.cityName, e.toString(),"210接口数据解析异常",new JSONObject(datastr));
                        if (pageInfo != null && pageInfo.cityName != null) {
                            if (pageInfo.cityName.startsWith("2")){
                                Analytics.submitEvent(context, 520014, pageInfo.cityName+"_异常捕获");
                            }else{
                                Analytics.submitEvent(context, 520013, pageInfo.cityName+"_异常捕获");
                            }

                            Analytics.submitEvent(context, 140211, String.valueOf(CODE_PARSE_ERROR) + "_" + pageInfo.cityName);
                        }
                    }catch (JSONException e2){
                        e2.printStackTrace();
                    }
                }

            } else {
                Analytics.submitEvent(context, 140211, String.valueOf(CODE_EMPTY_RESULT) + "_" + pageInfo.cityName);
            }
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        // Sent before the cache write, so the receiver may get the result before the page is
        // saved.
        sendResult(reslt, errorMsg.toString());

        // Only a fresh network success is saved: the page under cityName and the formatted date
        // under cityName plus DATE_KEY_SUFFIX.
        if (needSave) {
            try {
                PageCacheUtil.savePage(context, pageInfo.cityName,
                        datastr);
                String dateStr = dateInfo != null ? ComfunHelp.formatDate(dateInfo.toDate())
                        : null;
                PageCacheUtil.savePage(context, pageInfo.cityName
                        + DATE_KEY_SUFFIX, dateStr);
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        }
    }

    private static CityWeatherPageResult parseResult(String response) {
        CityWeatherPageRequest cityWeatherRequest = new CityWeatherPageRequest();
        return (CityWeatherPageResult) cityWeatherRequest.getRequestResult(
                true, response);
    }

    private void sendResult(int result, String errorMsg) {
        // The bundle always carries res, ccode (cityName), gps, cname (cityId) and errormsg; data
        // holds a one-element list of pageInfo only when result is 0.
        Message msg = new Message();
        msg.arg1 = this.mode;
        Bundle bundle = new Bundle();
        bundle.putInt("res", result);
        bundle.putString("ccode", pageInfo.cityName);
        bundle.putInt("gps", locationMode);
        bundle.putString("cname", pageInfo.cityId);
        bundle.putString("errormsg", errorMsg);
        if (result == 0) {
            ArrayList<MainPageInfo> pageInfos = new ArrayList<MainPageInfo>();
            pageInfos.add(pageInfo);
            bundle.putSerializable("data", pageInfos);
        }
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }

    /**
     * Never returns null: with no stored date, a default DateInfo is returned.
     */
    public static DateInfo getCachedDateInfo(Context context,
                                             String cityName) {
        DateInfo cacheDate = new DateInfo();

        String dateString = PageCacheUtil.getPage(context,
                cityName + DATE_KEY_SUFFIX);

        if (!dateString.isEmpty()) {
            Date logDateTime = ComfunHelp.parseDate(dateString);
            cacheDate = new DateInfo(logDateTime);
        }

        return cacheDate;
    }
}
