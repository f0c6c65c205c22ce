/*
 * Keeps one ongoing status-bar notification that shows current weather for a chosen city, behind a
 * lazily created singleton. updateNotification builds the Notification once, and on each call
 * replaces its content view, icon, click intent and timestamp from WidgetDataManager city data.
 * refresh posts or cancels the notification according to the "show_notity_weather" preference, and
 * startForegroundWith hands it to a Service as its foreground notification. notificationHelper
 * must already be set, by refresh, cancelNotify or startForegroundWith, before updateNotification
 * first runs, because the notification is built through it. Later updates change the same
 * Notification instance rather than creating a new one.
 */
package com.ralrazo.Widget.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.UI.R;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.utils.NotificationUtils;
import android.support.v4.graphics.ColorUtils;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.nd.calendar.util.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.module.WeatherModule;
import com.nd.rj.common.util.ComfunHelp;

import java.util.List;

/**
 * 通知栏天气组件
 */
public class CalendarWeatherNotifyView {
    private static CalendarWeatherNotifyView instance = null;

    /**
     * Created on the first updateNotification call and reused afterwards; null until then.
     */
    private Notification notification = null;

    private NotificationHelper notificationHelper;

    private int[] textColorAttr = { android.R.attr.textColor };

    private CalendarWeatherNotifyView() {
    }

    public static synchronized CalendarWeatherNotifyView getInstance() {
        if (instance == null) {
            instance = new CalendarWeatherNotifyView();
        }
        return instance;
    }

    /**
     * refresh runs on a ThreadUtil background thread. The lock here only covers scheduling the
     * task, while refresh itself locks this instance again when it runs.
     */
    public synchronized void refreshInBackground(final Context context) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                refresh(context);
            }
        });
    }

    public void cancelNotify(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        // Uses R.string.app_name as the notification id, the same id that refresh posts with.
        notificationHelper.cancelNotification(R.string.app_name);
    }

    public void startForegroundIfEnabled(Service service) {
        if (service != null) {
            // Reads the switch from ConfigHelper, defaulting to true, whereas refresh and
            // isWeatherNotifyEnabled read the same key from the "calendarSet" widget preferences.
            boolean on = ConfigHelper.getInstance(service.getApplication()).getBoolean("show_notity_weather", true);
            startForegroundWith(service, on);
        } else {
            startForegroundWith(service, true);
        }
    }

    public synchronized void startForegroundWith(Service service, boolean condition) {
        Log.d("TimeService", "startForeground:" + condition);
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(service);
        }
        Notification task = null;
        int serviceid = 0;
        // When enabled, the weather notification is used with id app_name. Otherwise a minimal
        // secret-visibility notification on channel "tianqi" with id 1 is built, since
        // startForeground needs some notification.
        if (condition) {
            updateNotification(service);
            task = notification;
            serviceid = R.string.app_name;
        } else {
            NotificationCompat.Builder taskBuilder = new NotificationCompat.Builder(service, "tianqi");
            taskBuilder.setVisibility(Notification.VISIBILITY_SECRET);
            taskBuilder.setContentIntent(buildPendingIntent(service, "show_first_city", 11));
            task = taskBuilder.build();
            serviceid = 1;
        }
        // startForeground is skipped when TimeService reports the service class as not running.
        if (!TimeService.isServiceRunning(service, service.getClass().getName())) {
            Log.e("TimeService", service.getClass().getName() + " is close. not need to startForeground");
        } else {
            Log.e("TimeService", "service.startForeground:");
            service.startForeground(serviceid, task);
        }
        return;
    }

    public void updateNotification(Context context) {
        // Built only once: the ongoing and no-clear flags keep it from being swiped away, and on
        // API 16 and above it gets maximum priority.
        if (notification == null) {
            NotificationCompat.Builder builder = notificationHelper.buildWeatherNotification("", "");
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            notification = builder.build();
            if (ComfunHelp.isApiAtLeast16()) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        RemoteViews contentRemoteViews = null;
        int pmark =0;
        List<CityWeatherInfo> cities = WidgetDataManager.getInstance(context).loadCityWeather(context, false);
        int locatedId = WidgetDataManager.getInstance(context).getCityRepository().getLocationCityId(context);
        CityWeatherInfo baseInfo = null;
        // If several cities share the located id, the last one in the list is kept.
        for (CityWeatherInfo city : cities) {
            if (city.getId() == locatedId) {
                baseInfo = city;
            }
        }
        // The located city is used only when the location-city switch is on; otherwise, or when no
        // city matches, the first city in the list is shown.
        boolean isLocationCitySwitchOn = false;
        if (baseInfo != null) {
            isLocationCitySwitchOn = WidgetBaseProvider.isLocationCityEnabled(context);
            if (!isLocationCitySwitchOn) {
                baseInfo = null;
            }
        }
        if (baseInfo == null && !cities.isEmpty()) {
            baseInfo = cities.get(0);
        }
        CityWeatherInfo weatherInfo = baseInfo;
        // No city, or a city without weather data, gets the add-city layout and pmark 10.
        if (baseInfo == null || weatherInfo == null || !weatherInfo.hasCityWeatherInfo()) {
            contentRemoteViews = new RemoteViews(context.getPackageName(), com.ralrazo.UI.R.layout.notification_weather_na);
            NotificationUtils.applyTitleStyle(contentRemoteViews, com.ralrazo.UI.R.id.tv_add_city, context);
            int titleColor = NotificationUtils.getTitleColor(context);
            float[] hsv = new float[3];
            // colorToHSL fills hue, saturation and lightness, so index 2 is lightness. A title
            // colour with lightness below 0.5 picks the black add icon; otherwise the white one is
            // used.
            ColorUtils.colorToHSL(titleColor, hsv);
            if (hsv[2] < 0.5) {
                contentRemoteViews.setImageViewResource(com.ralrazo.UI.R.id.iv_add_city, com.ralrazo.UI.R.drawable.wea_homepage_add_black);
            } else {
                contentRemoteViews.setImageViewResource(com.ralrazo.UI.R.id.iv_add_city, com.ralrazo.UI.R.drawable.wea_homepage_add_white);
            }
            notification.icon = com.ralrazo.UI.R.drawable.wip_na;
            pmark = 10;
        } else {
            try {
                int rid = com.ralrazo.UI.R.layout.notification_weather;
                // API 24 and above use the _n layout variant.
                if (ComfunHelp.isApiAtLeast24()) {
                    rid = com.ralrazo.UI.R.layout.notification_weather_n;
                }
                contentRemoteViews = new RemoteViews(context.getPackageName(), rid);
                NotificationUtils.applyTitleStyle(contentRemoteViews, com.ralrazo.UI.R.id.tv_day_weather, context);
                NotificationUtils.applyContentStyle(contentRemoteViews, com.ralrazo.UI.R.id.tv_hint, context);
                // 获取当前天气情况
                String weatherInfoStr = weatherInfo.getRealTimeWeather().getNowWeather();
                // Falls back to the unknown icon when the current weather text is empty; otherwise
                // the weather code is mapped with a night flag taken from isNight. The same icon
                // also becomes the status-bar small icon.
                int weatherIconRes = com.ralrazo.UI.R.drawable.wip_unkown;
                if (!TextUtils.isEmpty(weatherInfoStr)) {
                    boolean isDayTime = !weatherInfo.isNight();
                    weatherIconRes = WeatherModule.getIconIdByCode(weatherInfo.getRealTimeWeather().getWeatherCode(), !isDayTime);
                }
                contentRemoteViews.setImageViewResource(R.id.iv_icon, weatherIconRes);
                notification.icon = weatherIconRes;
                // 当天气情况获取成功时，显示当天天气
                contentRemoteViews.setTextViewText(com.ralrazo.UI.R.id.tv_day_weather, weatherInfo.getRealTimeWeather().getTempValue() + "°  " + weatherInfoStr);
                // The hint line is the city name, then today's temperature, then PM2.5, each
                // joined by a comma and a space.
                StringBuilder builder = new StringBuilder();
                builder.append(baseInfo.getCityName());
                // Entry 1 of the days is read as today. If the list or a field is missing, the catch
                // shows the load-failure hint instead.
                DayWeatherInfo.DayInfo today = weatherInfo.getWeatherInfo().getDays().get(1);
                if (today != null) {
                    // 没有温度信息时，不显示这部分信息
                    builder.append(", ");
                    builder.append(today.temperature);
                }
                if (weatherInfo.getPmIndex() != null) {
                    String pmStr = "PM2.5[" + weatherInfo.getPmIndex().getGovSource().getPM25() + "]";
                    builder.append(", ");
                    builder.append(pmStr);
                }
                contentRemoteViews.setTextViewText(com.ralrazo.UI.R.id.tv_hint, builder.toString());
                pmark = 11;
            } catch (Exception ignored) {
                contentRemoteViews.setTextViewText(com.ralrazo.UI.R.id.tv_hint, "加载天气数据失败");
                pmark = 11;
            }
        }

        PendingIntent pendingIntent = null;
        // The click action depends on the location switch: "show_weather" when it is on,
        // "show_first_city" otherwise, each tagged with pmark.
        if (isLocationCitySwitchOn) {
            pendingIntent = buildPendingIntent(context, "show_weather",pmark);
        } else {
            pendingIntent = buildPendingIntent(context, "show_first_city",pmark);
        }
        notification.contentIntent = pendingIntent;
        notification.contentView = contentRemoteViews;
        // The timestamp is reset on every update, so the shown time follows the last refresh.
        notification.when = System.currentTimeMillis();
    }

    /**
     * Posts or cancels the notification according to the calendarSet preference. Runtime
     * exceptions are reported through CrabSDK with a "crash in refreshNotify" suffix; other
     * exceptions are only printed.
     */
    private synchronized void refresh(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        try {
            SharedPreferences preferences = WidgetUtil.getWidgetPreferences(context, "calendarSet");
            boolean condition = preferences.getBoolean("show_notity_weather", true);
            if (condition) {
                updateNotification(context);
                if (notification != null) {
                    notificationHelper.showNotification(R.string.app_name, notification);
                }
                // Statistics are recorded only when the notification is enabled.
                WidgetUtil.recordStatisticsDate(context,"NotificationWidget");
            } else {
            	cancelNotify(context);
            }
        }catch (RuntimeException e) {
            e.printStackTrace();
            String fatalMessage = e.getMessage() + " crash in refreshNotify";
            CrabSDK.uploadException(new Exception(fatalMessage, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent buildPendingIntent(Context context, String action,int notifyKey) {
        Intent notificationIntent = CalendarApp.getLaunchIntent(context);
        // The action becomes action#key, for example "show_weather#11". Intents that differ in
        // action count as distinct, so each combination gets its own PendingIntent even though all
        // share request code 0.
        notificationIntent.setAction(action + "#"+notifyKey);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isWeatherNotifyEnabled(Context context) {
        SharedPreferences preferences = WidgetUtil.getWidgetPreferences(context, "calendarSet");
        // Same key and default as refresh, so both agree on whether the notification is enabled.
        return preferences.getBoolean("show_notity_weather", true);
    }
}
