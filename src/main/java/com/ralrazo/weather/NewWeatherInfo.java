/*
 * Holds the weather result for a single city. It can be seeded from a disk cache keyed by city
 * code and refreshed over the network when missing or stale. setCity must run before
 * refreshIfStale, because it creates the request, its params and the response listener. A
 * successful response is stamped, cached as JSON and stored, and every registered update listener
 * is notified. isRequesting, guarded by requestLock, prevents overlapping requests. The other
 * methods read the stored result, for example to decide day or night or to map an AQI value to a
 * level.
 */
package com.ralrazo.weather;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.DiskCacheManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequest;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequestParams;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.google.gson.Gson;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class NewWeatherInfo {

    private String cityCode;
    private CityWeatherInfoResult.Response.Result weatherResult;

    private CityWeatherInfoRequest weatherRequest;
    private CityWeatherInfoRequestParams requestParams;
    private CityWeatherInfoRequest.CityWeatherInfoOnResponseListener responseListener;
    /**
     * Read and written only inside requestLock. It is set when a request starts and cleared on
     * success or failure.
     */
    private Boolean isRequesting = false;
    private final Object requestLock = new Object();

    private Gson gson = new Gson();

    /**
     * Guarded by synchronizing on the list itself, both when changing it and while notifying.
     */
    private ArrayList<OnWeatherInfoUpdateComplete> updateListeners = new ArrayList<OnWeatherInfoUpdateComplete>();

    /**
     * The deprecated Date constructor counts years from 1900, so both fallback times fall on
     * 1900-01-01 local time. That is the same day isNight moves every compared time onto.
     */
    private static Date dawnTime = new Date(0, 0, 1, 5, 30); // 黎明5:30
    private static Date duskTime = new Date(0, 0, 1, 18, 30); // 黄昏18:30

    public interface OnWeatherInfoUpdateComplete {
        void onWeatherInfoUpdated(String cityCode, boolean doSomethingIfHasNoData);
    }

    /**
     * With cancelCache true the disk cache is skipped. Any result already held is not cleared, so
     * it stays until a request replaces it.
     */
    public void setCity(String cityCode, boolean cancelCache) {
        this.cityCode = cityCode;
        weatherRequest = new CityWeatherInfoRequest();
        requestParams = new CityWeatherInfoRequestParams();

        initResponseListener();
        if (!cancelCache) {
            loadCache();
        }
    }

    /**
     * Reads the JSON stored under this city code in the "Weather_info" cache. An empty read leaves
     * the current result unchanged.
     */
    public void loadCache() {
        loadFromJson(new DiskCacheManager(CalendarApp.appContext, "Weather_info").readFromCache(cityCode));
    }

    private void initResponseListener() {
        responseListener = new CityWeatherInfoRequest.CityWeatherInfoOnResponseListener() {

            @Override
            public void onRequestSuccess(CityWeatherInfoResult result) {

                // A reply without a response or result is treated as a failure, so the flag is
                // cleared and listeners are told false.
                if (result.response == null || result.response.result == null) {
                    onRequestFail(result);
                } else {
                    // The result is stamped before it is stored and cached, so the cached JSON
                    // carries requestTime. isExpired relies on that value after a later loadCache.
                    prepareResult(result);
                    weatherResult = result.response.result;
                    DiskCacheManager cacheManager = new DiskCacheManager(CalendarApp.appContext, "Weather_info");
                    cacheManager.writeToCache(cityCode, gson.toJson(result.response.result));
                    notifyListeners(true);

                    // The flag is cleared only after listeners have run. A listener that calls
                    // refreshIfStale during this notification finds a request still in progress
                    // and does nothing.
                    synchronized (requestLock) {
                        isRequesting = false;
                    }
                    Log.e("xxx", "request weather info completed " + cityCode);
                }

            }

            @Override
            public void onRequestFail(CityWeatherInfoResult result) {
                synchronized (requestLock) {
                    isRequesting = false;
                }
                notifyListeners(false);
            }
        };
    }

    private void notifyListeners(boolean doSomethingIfHasNoData) {
        synchronized (updateListeners) {
            for (OnWeatherInfoUpdateComplete listener : updateListeners) {
                listener.onWeatherInfoUpdated(cityCode, doSomethingIfHasNoData);
            }
        }
    }

    /**
     * If parsing fails, the error and the JSON are logged and the previous result is kept.
     */
    public void loadFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                weatherResult = gson.fromJson(json, CityWeatherInfoResult.Response.Result.class);
            } catch (Exception e) {
                Log.e("xxx", "weather info error !!!");
                Log.e("xxx", json);
            }
        }
    }

    public String toJson() {
        if(weatherResult == null){
            return "";
        }
        return gson.toJson(weatherResult);
    }

    /**
     * Stores the request time and city code in the result and fills in the two display formats of
     * each daily date.
     */
    private void prepareResult(CityWeatherInfoResult result) {
        result.response.result.requestTime = System.currentTimeMillis();
        result.response.result.cityCode = cityCode;

        for (CityWeatherInfoResult.Response.Result.Daily daily : result.response.result.daily) {
            daily.dateType1 = formatShortDate(daily.dateStr);
            daily.dateType2 = formatChineseDate(daily.dateStr);
        }
    }

    /**
     * Duplicates are rejected by identity, so one listener object is never added twice.
     */
    public void addUpdateListener(OnWeatherInfoUpdateComplete listener) {

        synchronized (updateListeners) {
            for (OnWeatherInfoUpdateComplete item : updateListeners) {
                if (item == listener) {
                    return;
                }
            }
            updateListeners.add(listener);
        }
    }

    /**
     * Matching here uses equals and removes every matching entry, not just the first.
     */
    public void removeUpdateListener(OnWeatherInfoUpdateComplete listener) {
        synchronized (updateListeners) {
            Iterator<OnWeatherInfoUpdateComplete> iterator = updateListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Does nothing while a request is in progress. With no result, or one older than the
     * threshold, it starts a background request, and listeners are notified later from the
     * response. With fresh data it notifies true at once. Example: with a 30-minute threshold and
     * data fetched 40 minutes ago, a request starts and the immediate notify is skipped, because
     * isRequesting is now true.
     */
    public void refreshIfStale(long threhold) {
        synchronized (requestLock) {
            if (!isRequesting) {
                if (weatherResult == null || isExpired(threhold)) {
                    if (!isRequesting) {
                        isRequesting = true;
                        weatherRequest.disableVolleyCache();
                        requestParams.setSitus(cityCode);
                        NewCityInfo cityInfo = CityManager.getInstance().findCityByCode(cityCode);
                        if (cityInfo != null && cityInfo.isLocated()) {
                            // The located city keeps its latitude as provinceName and its longitude as
                            // districtName (UpdateWeatherControl.saveCityLocation).
                            requestParams.setMarsLat(cityInfo.getProvinceName());
                            requestParams.setMarsLng(cityInfo.getDistrictName());
                        }
                        weatherRequest.requestBackground(requestParams, responseListener);
                    }

                }
                if (!isRequesting) {
                    notifyListeners(true);
                }
            }
        }
    }

    /**
     * Compares only times of day, by moving sunrise, sunset and now onto 1900-01-01. It returns
     * false when there is no result or no sun data. When isSameDay reports that the offset-shifted
     * current time and the normalized now are on different days, all three times are moved by the
     * offset, and missing sun times are replaced by the shifted dawn and dusk. Both bounds are
     * strict. Example: sunrise 06:00, sunset 18:00 and now 12:00 give day, while exactly 06:00
     * counts as night.
     */
    public boolean isNight() {
        boolean isNight = false;
        if (hasResult() && weatherResult.sun != null) {

            String sunRise = weatherResult.sun.sunrise;
            String sunSet = weatherResult.sun.sunset;
            Date sunRiseTime = null;
            Date sunSetTime = null;

            if (!TextUtils.isEmpty(sunRise)) {
                sunRiseTime = ComfunHelp.parseDate(sunRise); // xx:xx:xx
                if (sunRiseTime != null) {
                    sunRiseTime.setYear(0);
                    sunRiseTime.setMonth(0);
                    sunRiseTime.setDate(1);
                }
            }
            if (!TextUtils.isEmpty(sunSet)) {
                sunSetTime = ComfunHelp.parseDate(sunSet); // xx:xx:xx
                if (sunSetTime != null) {
                    sunSetTime.setYear(0);
                    sunSetTime.setMonth(0);
                    sunSetTime.setDate(1);
                }
            }

            Date now = new Date();
            now.setYear(0);
            now.setMonth(0);
            now.setDate(1);

            long currentTimeInThatTimeZone = now.getTime();

            long offset = DateTimeFun.parseTimeOffset(sunRise);
            if (!DateTimeFun.isSameDay(System.currentTimeMillis() + offset, currentTimeInThatTimeZone)) {
                now = new Date(now.getTime() + offset);

                if (sunRiseTime != null && sunSetTime != null) {
                    sunSetTime = new Date(sunSetTime.getTime() + offset);
                    sunRiseTime = new Date(sunRiseTime.getTime() + offset);
                } else {
                    sunSetTime = new Date(duskTime.getTime() + offset);
                    sunRiseTime = new Date(dawnTime.getTime() + offset);
                }

            }

            if (sunRiseTime != null && sunSetTime != null) {
                // -------------sunRiseTime-----now-----sunSetTime--------
                if (now.before(sunSetTime) && now.after(sunRiseTime)) {
                    isNight = false;
                } else {
                    isNight = true;
                }
            } else {
                // Reached only when no shift was applied and a sun time is missing or unparsable,
                // so the fixed 5:30 to 18:30 window decides.
                if (now.before(duskTime) && now.after(dawnTime)) {
                    isNight = false;
                } else {
                    isNight = true;
                }
            }
        }
        return isNight;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getCodeOffset() {

        return 0;
    }

    public int getWeatherCode() {
        int weatherCode = 0;

        if (weatherResult != null) {
            weatherCode = weatherResult.weatherCode;

        }

        return weatherCode;
    }

    public CityWeatherInfoResult.Response.Result getResult() {
        return weatherResult;
    }

    public boolean isFromNetwork() {
        return false;
    }


    public boolean hasResult() {
        return weatherResult != null;
    }

    public int getPlaceholderIcon() {
        return R.drawable.wip_na;
    }

    /**
     * Parses with ComfunHelp.parseDate and prints month.day without padding; for example, March 7
     * becomes "3.7".
     */
    public static String formatShortDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("M.d");
        return format.format(ComfunHelp.parseDate(date));
    }

    /**
     * Same parse as formatShortDate, but zero-padded with Chinese month and day units; for
     * example, March 7 becomes "03月07日".
     */
    public static String formatChineseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(ComfunHelp.parseDate(date));
    }

    /**
     * Upper bounds are inclusive, in steps of 50 up to 300. For example, 50 gives 1, 51 gives 2,
     * 151 gives 4, and anything above 300 gives 7. Zero and negative values give 1.
     */
    public static int getAqiLevel(int aqi) {
        if (aqi <= 50) {
            return 1;
        }
        if (aqi <= 100) {
            return 2;
        }
        if (aqi <= 150) {
            return 3;
        }
        if (aqi <= 200) {
            return 4;
        }
        if (aqi <= 250) {
            return 5;
        }
        if (aqi <= 300) {
            return 6;
        }
        return 7;
    }

    /**
     * With no result it returns false, which is why refreshIfStale checks for null separately. The
     * absolute difference means a requestTime in the future also counts as expired once it is far
     * enough off. Example: with a threshold of 3,600,000 ms and data fetched two hours ago, it
     * returns true.
     */
    public boolean isExpired(long threshold) {
        if (weatherResult == null) {
            return false;
        }
        return Math.abs(weatherResult.requestTime - System.currentTimeMillis()) > threshold;
    }
}
