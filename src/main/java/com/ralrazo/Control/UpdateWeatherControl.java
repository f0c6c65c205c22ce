/*
 * Coordinates locating the device and refreshing weather for a city, then tells the rest of the
 * app through broadcasts and widget updates. requestWeather moves the work to a background thread.
 * refreshWeather either locates first through locationManager or goes straight to fetchWeather,
 * which registers the shared weatherUpdateListener on the city's weather info and sets its update
 * interval. When that listener reports success it records the time, broadcasts the city code and
 * refreshes widgets. Location results are written into the auto-located city, and location state
 * changes arrive through onLocationStateChanged.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.ComFun.ContextUtil;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.util.ThreadUtil;

import java.util.Date;

public class UpdateWeatherControl implements CityLocationManager.CityLocationStateListener{

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile UpdateWeatherControl instance = null;

    private CityLocationManager locationManager = new CityLocationManager();

    /**
     * One hour in milliseconds; requestWeather uses it both as the weather update interval and as
     * the age after which a saved location counts as expired.
     */
    public static long updateInterval = 3600000L;


    /**
     * Starts at construction time and is reset on each successful update, so needUpdate is false
     * until the day rolls over.
     */
    private DateInfo lastUpdateDate = new DateInfo(new Date());

    private Context context;

    /**
     * 天气信息更新完成的监听
     */
    private NewWeatherInfo.OnWeatherInfoUpdateComplete weatherUpdateListener;

    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static UpdateWeatherControl getInstance(Context context)
    {
        if (instance == null){
            synchronized (UpdateWeatherControl.class){
                if (instance == null){
                    instance = new UpdateWeatherControl(context);
                }
            }
        }

        return instance;
    }
    private UpdateWeatherControl(Context context) {
        // Holds the application context so the long-lived singleton does not keep the caller's
        // context.
        this.context = ContextUtil.getAppContext(context);

        locationManager.init(this.context, this);

        // Shared by every fetchWeather call and removed in release. A result with success false is
        // ignored entirely, leaving lastUpdateDate unchanged.
        weatherUpdateListener = (cityCode, success) -> {
            if (success){
                lastUpdateDate = new DateInfo(new Date());
                sendWeatherUpdateBroadcast(cityCode);
                WidgetGlobal.startTimeService(this.context);

                // 天气
                NewWeatherInfo info = CityWeatherManager.getInstance().getOrCreateWeatherInfo(cityCode);
                if (info != null && info.hasResult()) {
                    WidgetUtil.hasActiveWidgets(this.context, 15);
                }else {
                    WidgetUtil.hasActiveWidgets(this.context, 17);
                }
            }
        };

    }

    /**
     * 是否需要更新
     * @return
     */
    public boolean needUpdate(){
        return lastUpdateDate == null || !lastUpdateDate.isToday();
    }

    /**
     * 在后台线程刷新指定城市的天气
     */
    public void requestWeather(String cityCode, boolean isStartLocation){
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                refreshWeather(cityCode, updateInterval, isStartLocation);
            }
        });
    }


    public void refreshWeather(final String cityCode, final long updateInterval2, final boolean isStart) {
        // Locates first when the city code is the literal "000000000", or when isStart is set and
        // the last saved location is older than updateInterval2; otherwise it fetches weather for
        // the given code directly.
        if (TextUtils.equals(cityCode, "000000000") || (isStart && isLocationExpired(updateInterval2))) {
            locationManager.locate(cityCode, new CityLocationManager.CityLocationListener() {
                @Override
                public void onLocated(final int state, final String resultCityCode, String cityName, double lon2, double lat2) {
                    CityManager manager = CityManager.getInstance();
                    // Parsed as state == 1 || (state == 2 && ...): state 1 always saves, and state
                    // 2 saves only when there is no located city yet or its district or province
                    // string is empty.
                    if (state == 1 || state == 2 && (manager.getLocatedCity() == null || TextUtils.isEmpty(manager.getLocatedCity().getDistrictName()) || TextUtils.isEmpty(manager.getLocatedCity().getProvinceName()))) {
                        saveCityLocation(resultCityCode, cityName, lat2, lon2);
                    }

                    if (state == 1 || state == 2) {
                        SettingsStore.putLongPref("LocationTimePoint", System.currentTimeMillis());
                    }

                    // Any non-zero state fetches weather for the code the locator returned, so
                    // state 0 ends with no weather request.
                    if (state != 0) {
                        fetchWeather(resultCityCode, updateInterval2);
                    }

                }
            });
        }else {
            fetchWeather(cityCode, updateInterval2);
        }
    }

    /**
     * 更新天气信息
     * @param cityCode
     * @param updateInterval
     */
    public void fetchWeather(String cityCode, long updateInterval) {
        // 天气
        NewWeatherInfo info = CityWeatherManager.getInstance().getOrCreateWeatherInfo(cityCode);
        // Null info means no listener is attached, so no success callback or broadcast follows for
        // this call, though setUpdateTime still runs.
        if (info != null) {
            info.addUpdateListener(weatherUpdateListener);
        }
        CityWeatherManager.getInstance().setUpdateTime(cityCode, updateInterval);
    }

    private void sendWeatherUpdateBroadcast(String cityCode){
        Intent intent = new Intent("com.ralrazo.action.UPDATE_WEATHER");
        intent.putExtra("cityCode", cityCode);
        context.sendBroadcast(intent);
    }

    private void sendLocationStateBroadcast(String cityCode, int state, String erroMsg) {
        Intent intent = new Intent("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("state", state);
        if (!TextUtils.isEmpty(erroMsg)) {
            intent.putExtra("errorMsg", erroMsg);
        }

        context.sendBroadcast(intent);
    }

    public void stopLocating(){
        locationManager.stopLocating();
    }

    public void release(){
        CityWeatherManager.getInstance().removeUpdateListener(weatherUpdateListener);
        stopLocating();
    }

    public void saveCityLocation(String cityCode, String cityName, double lat2, double lon2) {
        NewCityInfo info = CityManager.getInstance().getLocatedCity();
        if (info == null) {
            // Creates the auto-location entry on first use so the setters below have a target.
            CityManager.getInstance().addAutoLocationCity();
            info = CityManager.getInstance().getLocatedCity();
        }

        info.setCityCode(cityCode);
        info.setCityName(cityName);
        // Latitude and longitude are stored as strings in the province and district fields; these
        // are the fields the state 2 check in refreshWeather tests for emptiness.
        info.setProvinceName(lat2 + "");
        info.setDistrictName(lon2 + "");
        // Persists the list and sends its JSON to widget hosts so they pick up the new city.
        CityManager.getInstance().saveCityList();
        WidgetGlobal.sendHostChangedBroadcast(context, CityManager.getInstance().toJson());
    }

    @Override
    public void onLocationStateChanged(int newState, String cityName){
        NewCityInfo info = CityManager.getInstance().getLocatedCity();
        if (info != null) {
            // The host-changed broadcast goes out only when the type actually changes, but the
            // location state broadcast is sent on every call.
            if (info.getType() != newState) {
                info.setType(newState);
                WidgetGlobal.sendHostChangedBroadcast(this.context, CityManager.getInstance().toJson());
            }

            this.sendLocationStateBroadcast(info.getCityCode(), newState, cityName);
        }
    }

    public static boolean isLocationExpired(long updateTime) {
        long locationTimePoint = SettingsStore.getLongPref("LocationTimePoint", 0L);
        // A missing timestamp (0) counts as expired. With updateTime 3600000 and a fix saved at
        // time T, the location expires once the clock passes T + 3600000.
        return locationTimePoint == 0L || System.currentTimeMillis() - updateTime > locationTimePoint;
    }

}
