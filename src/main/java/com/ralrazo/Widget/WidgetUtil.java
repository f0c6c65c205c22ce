/*
 * Gathers static helpers shared by the home-screen widgets: opening a clock app, broadcasting
 * refresh requests to widget providers, pruning old files, and turning hot-area taps into a
 * user-chosen app launch, a weather refresh, a city switch or the calendar app. A tap flows from
 * onHotAreaClick to launchHotArea. That method reads a stored hot-area description from the
 * "calendarSet" preferences, falls back to the calendar launch intent, and routes the two numeric
 * actions through handleSpecialAction. The chosen city id, theme switch and once-a-day statistics
 * dates live in the multi-process "widgeFileName" preferences. skinDefaultNotified is process-wide
 * state shared by every call to updateSkinState.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.PandaHome.WidgetPandaBaseProvider;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;

import java.io.File;
import java.util.UUID;

public class WidgetUtil {
    public static final String uiWelcomeClassName = "com.ralrazo.UI.UIWelcome";
    /**
     * The two action strings are "3" and "5". handleSpecialAction matches them with startsWith, so
     * any intent action beginning with either digit is treated as a refresh or a city switch.
     */
    public static final String updateWeatherAction = Integer.toString(3);
    public static final String switchCityAction = Integer.toString(5);
    /**
     * Set once the default-skin toast has been shown, so repeats are suppressed until
     * updateSkinState clears it. Being static, it also starts out false again whenever the process
     * restarts.
     */
    private static boolean skinDefaultNotified = false;

    /**
     * The package and activity arrays are parallel: entry i of one pairs with entry i of the
     * other, so edits must keep both the same length and order. Both loops in startAlarmClock take
     * their bound from alarmClockActivities.length.
     */
    private static String[] alarmClockPackages = new String[]{"com.android.deskclock", "com.android.alarmclock",
            "com.google.android.deskclock", "com.htc.android.worldclock", "com.motorola.blur.alarmclock",
            "com.sec.android.app.clockpackage", "zte.com.cn.alarmclock", "com.lenovomobile.deskclock"};
    private static String[] alarmClockActivities = new String[]{"com.android.deskclock.AlarmClock", "com.android.alarmclock.AlarmClock",
            "com.android.deskclock.AlarmClock", "com.htc.android.worldclock.WorldClockTabControl", "com.motorola.blur.alarmclock.AlarmClock",
            "com.sec.android.app.clockpackage.ClockPackage", "zte.com.cn.alarmclock.AlarmClock", "com.lenovomobile.clock.Clock"};

    /**
     * Works in two passes. The first starts the first listed activity that exists and returns. The
     * second asks for each package's launcher intent; a package with none yields null, setFlags
     * then throws, and the catch moves on to the next package. If both passes fail, only a log
     * line is written.
     */
    public static void startAlarmClock(Context context) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < alarmClockActivities.length; i++) {
            try {
                // Used only as an existence probe: NameNotFoundException skips to the next pair,
                // and the returned info is discarded.
                pm.getActivityInfo(new ComponentName(alarmClockPackages[i], alarmClockActivities[i]), 0);
                Intent intent = new Intent();
                intent.setClassName(alarmClockPackages[i], alarmClockActivities[i]);
                // NEW_TASK is required because the context may be a receiver or application
                // context rather than an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (PackageManager.NameNotFoundException e) {
                //交由后一次尝试
            }
        }
        //走到这里表示以上闹钟界面均无法启动
        for (int j = 0; j < alarmClockActivities.length; j++) {
            try {
                Intent launcher = pm.getLaunchIntentForPackage(alarmClockPackages[j]);
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launcher);
                return;
            } catch (Exception e) {
                //交给后一次尝试
            }
        }
        //如果以上操作没有成功启动，给出log提示
        Log.i("startAlarmClock", "Can not find alarm clock application.");
    }

    /**
     * Broadcasts action code 2 to every receiver of the refresh action in this package.
     */
    public static void refreshAll(Context context) {
        sendRefresh(context, 2);
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach this package's receivers even while
     * it is in the stopped state. Any exception is swallowed, so callers get no signal that
     * sending failed.
     */
    public static void sendRefresh(Context context, int action) {
        try {
            Intent intent = new Intent("com.ralrazo.appwidget.refresh");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // Manifest receivers get an implicit broadcast only when it names their package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("ref_action", action);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Same broadcast as sendRefresh plus a "ref_alpha" extra. A value built from a percentage
     * comes from percentToAlpha.
     */
    public static void sendRefreshWithAlpha(Context context, int action, int alpha) {
        try {
            Intent intent = new Intent("com.ralrazo.appwidget.refresh");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("com.ralrazo.appwidget.refresh");
            intent.setPackage(context.getPackageName());
            intent.putExtra("ref_action", action);
            intent.putExtra("ref_alpha", alpha);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    /**
     * The intent names the provider class, so only that one receiver gets it. No package is set
     * because the component already fixes the target.
     */
    public static void sendRefreshToProvider(Context context, int action, Class<?> className) {
        try {
            Intent intent = new Intent(context, className);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("com.ralrazo.appwidget.refresh");
            intent.putExtra("ref_action", action);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    /**
     * MODE_MULTI_PROCESS makes Android reload the file when another process has changed it, so
     * providers and the app UI read each other's writes.
     */
    public static final SharedPreferences getWidgetPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Matches files in the private files directory whose names contain prefix anywhere, not only
     * at the start. An empty except deletes every match. Otherwise the file named except
     * (case-insensitive) is kept, and other matches go only if modified more than 60 seconds ago:
     * one modified 30 s ago survives, one modified 90 s ago is deleted. Files reporting
     * lastModified 0 are kept, and Math.abs also removes files stamped over a minute in the
     * future. A null listing or a null prefix lands in the catch and nothing more is deleted.
     */
    public static void deleteStaleFiles(Context context, String prefix, String except) {
        try {
            File[] files = context.getFilesDir().listFiles();
            if (TextUtils.isEmpty(except)) {//删除所有文件
                for (File file : files) {
                    String fileName = file.getName();
                    if (!TextUtils.isEmpty(fileName) && fileName.indexOf(prefix) != -1) {
                        file.delete();
                    }
                }
            } else {//删除非当前文件
                for (File file : files) {
                    String fileName = file.getName();
                    if (!TextUtils.isEmpty(fileName) && fileName.indexOf(prefix) != -1) {
                        if (fileName.equalsIgnoreCase(except)) {
                            continue;
                        } else {
                            long lastModified = file.lastModified();
                            if (lastModified != 0) {
                                if (Math.abs(System.currentTimeMillis() - lastModified) > 60 * 1000) {
                                    file.delete();
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id with no resource makes getResourceEntryName throw; the catch prints the stack trace.
     */
    public static void logResourceName(Context context, int nId) {
        try {
            context.getResources().getResourceEntryName(nId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 普通小部件
    public static Intent buildHotAreaIntent(int hotArea, final String cls) {
        // Builds an explicit intent for class cls in package com.ralrazo.UI. It carries the shared
        // refresh action, ref_action 6 and the tapped area in hot_area.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName("com.ralrazo.UI", cls);
        intent.setAction("com.ralrazo.appwidget.refresh");
        intent.putExtra("ref_action", 6);
        intent.putExtra("hot_area", hotArea);
        return intent;
    }

    // 星座
    public static Intent buildAstroHotAreaIntent(int hotArea, final String cls) {
        // Identical to buildHotAreaIntent except for the astro refresh action, so it matches
        // receivers filtering on that action.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName("com.ralrazo.UI", cls);
        intent.setAction("com.ralrazo.appwidget.astro.refresh");
        intent.putExtra("ref_action", 6);
        intent.putExtra("hot_area", hotArea);
        return intent;
    }

    /**
     * Resolution order has three steps. A stored hot-area intent comes first. With none, and
     * specialAction equal to "3" or "5", a bare intent with that action is built and
     * TimeService.ensureScheduled is called. Otherwise the calendar launch intent is used with
     * specialAction as its action. Intents from the first two steps go through
     * handleSpecialAction, which does a refresh or city switch in place and returns without
     * starting anything. Example: "show_weather" with no stored config opens the calendar app with
     * action show_weather.
     */
    public static void launchHotArea(Context context, String hotArea, String specialAction) {
        try {
            Intent intent = WidgetUtil.loadHotAreaIntent(context, hotArea);
            if (intent == null) {
                if (WidgetUtil.switchCityAction.equals(specialAction) || WidgetUtil.updateWeatherAction.equals(specialAction)) {
                    intent = new Intent();
                    intent.setAction(specialAction);
                    TimeService.ensureScheduled(context);
                }
            }

            if (intent == null) {
                intent = CalendarApp.getLaunchIntent(context);

                // A null specialAction keeps whatever action getLaunchIntent set.
                if (specialAction != null) {
                    intent.setAction(specialAction);
                }
            } else {
                // A stored intent with no action, or one not starting with "3" or "5", returns
                // false here and is started as an activity.
                if (handleSpecialAction(context, null, intent)) {
                    return;
                }
            }
            // setFlags replaces every flag already on the intent, including any parsed from a URI,
            // with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null action falls back to the intent's own action, and an empty one returns false. The
     * refresh check runs first, so an action such as "35" counts as a refresh. True means the work
     * was done here and nothing should be launched.
     */
    static boolean handleSpecialAction(Context context, String action, Intent intent) {
        if (action == null) {
            action = intent.getAction();
        }
        if (!TextUtils.isEmpty(action)) {
            if (action.startsWith(WidgetUtil.updateWeatherAction)) {
                handleRefreshAction(context);
                return true;
            } else if (action.startsWith(WidgetUtil.switchCityAction)) {
                handleSwitchCityAction(context);
                return true;
            }
        }
        return false;
    }

    public static final void openWeatherPage(Context context) {
        Intent intent = CalendarApp.getLaunchIntent(context);
        // Appending a random UUID makes the action differ on every call, for example
        // "show_weather" followed by 36 UUID characters.
        intent.setAction("show_weather"
                + UUID.randomUUID().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Makes the city with this id the weather widgets' city and redraws what shows it.
     */
    public static void setWidgetCity(Context context, int cityId) {
        // commit() writes synchronously, so the new id is stored before
        // WeatherWidgetUpdater.update runs.
        getWidgetPreferences(context, "widgeFileName").edit().putInt("Widget_CityID", cityId).commit();
        WeatherWidgetUpdater.update(context);
    }

    /**
     * Whether the large calendar ("panda") widgets follow the PandaHome launcher's theme; off until
     * the user turns it on in the widget settings.
     */
    public static boolean isPandaThemeEnabled(Context context) {
        // Reads the same "widgeFileName" store that setPandaThemeEnabled writes, defaulting to
        // false when the key was never set.
        return getWidgetPreferences(context, "widgeFileName").getBoolean("widget_panda_theme", false);
    }

    /**
     * Whether the widgets' hot areas can be set: they are taps on this app's own widgets, which the
     * desk build does not offer (see isWidgetEnabled).
     */
    public static boolean isHotAreaSupported(Context context) {
        // The context is not used; the answer depends only on the VERSION_FOR_91DESK config flag.
        return !AppConfig.GetInstance().VERSION_FOR_91DESK;
    }

    public static void setPandaThemeEnabled(Context context, boolean enabled) {
        // The synchronous commit finishes before the providers are asked to redraw, so they read
        // the new setting. The boolean returned by hasWidgets is ignored.
        getWidgetPreferences(context, "widgeFileName").edit().putBoolean("widget_panda_theme", enabled).commit();
        // Kind 7 is the skin-changed redraw.
        WidgetPandaBaseProvider.hasWidgets(context, 7);
    }

    /**
     * Refreshes weather for up to two cities: the stored widget city when its id is positive, and
     * the location city when positive and different. Example: widget 101 and location 202 give two
     * updates; if the location is also 101, only one. The default -1 means no widget city is
     * stored. uiMode is passed through unchanged, and errors are swallowed.
     */
    public static final void updateWeatherCity(Context context, boolean uiMode) {
        try {
            int cityId = getWidgetPreferences(context, "widgeFileName").getInt("Widget_CityID", -1);
            if (cityId > 0) {
                UpdateWeatherService.updateCity(context, cityId, "", uiMode);
            }
            CityRepository cityManager = WidgetDataManager.getInstance(context).getCityRepository();
            int locCityId = cityManager.getLocationCityId(context);
            if (cityId != locCityId && locCityId > 0) {
                UpdateWeatherService.updateCity(context, locCityId, "", uiMode);
            }
        } catch (Exception e) {

        }
    }

    /**
     * With no city (first city id below 1) the weather page opens instead. With cities but no
     * network a toast says so. Otherwise updateWeatherCity runs with uiMode true. Exceptions are
     * swallowed.
     */
    private static final void handleRefreshAction(Context context) {
        try {
            WidgetDataManager widgetManager = WidgetDataManager.getInstance(context);
            CityRepository cityManager = widgetManager.getCityRepository();
            int firstCityId = cityManager.getFirstCityId(context);
            if (firstCityId < 1) {
                openWeatherPage(context);
            } else {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    updateWeatherCity(context, true);
                } else {
                    Toast.makeText(context, R.string.hot_area_refresh_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Moves the widget to the city that getNextCityId returns after the stored one. A stored -1 is
     * passed through as is, and a -1 result leaves everything unchanged with no toast. Any
     * exception shows a failure toast instead.
     */
    private static void handleSwitchCityAction(Context context) {
        try {
            WidgetDataManager widgetManager = WidgetDataManager.getInstance(context);
            CityRepository cityManager = widgetManager.getCityRepository();
            int firstCityId = cityManager.getFirstCityId(context);
            if (firstCityId < 1) {
                openWeatherPage(context);
            } else {
                int cityId = getWidgetPreferences(context, "widgeFileName").getInt("Widget_CityID", -1);

                int index = cityManager.getNextCityId(context, cityId);
                if (index != -1) {
                    WeatherWidgetUpdater.applyCity(context, index);
                    Toast.makeText(context, R.string.hot_area_switch_city, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The value under key hotArea in "calendarSet" is JSON parsed by HotAreaAppInfo. No URI and no
     * class name give an empty intent tagged type "none". No URI but a class name give an explicit
     * component with the stored action and type. A URI is parsed by Intent.parseUri with flag
     * value 10 and tagged "activity". Missing preferences or a URI that fails to parse return
     * null, so launchHotArea falls back to its defaults.
     */
    private static Intent loadHotAreaIntent(Context context, String hotArea) {
        String sHotAreaJson = WidgetUtil.getWidgetPreferences(context,
                "calendarSet").getString(
                hotArea, null);
        Intent intent = null;
        if (!TextUtils.isEmpty(sHotAreaJson)) {
            HotAreaAppInfo hotAreaAppInfo = new HotAreaAppInfo(sHotAreaJson);
            if (TextUtils.isEmpty(hotAreaAppInfo.getIntentUri())) {
                intent = new Intent();
                if (TextUtils.isEmpty(hotAreaAppInfo.getClassName())) {
                    // This intent names no component or action. launchHotArea still tries to start
                    // it, and any exception from that is caught there.
                    intent.putExtra("type", "none");
                } else {
                    intent.setClassName(hotAreaAppInfo
                            .getPackageName(), hotAreaAppInfo
                            .getClassName());
                    intent.setAction(hotAreaAppInfo.getAction());
                    intent.putExtra("type", hotAreaAppInfo.getType());
                }
            } else {
                try {
                    intent = Intent.parseUri(
                            hotAreaAppInfo.getIntentUri(),
                            10);
                    intent.putExtra("type", "activity");
                } catch (Exception e) {
                }
            }
        }
        return intent;
    }

    /**
     * Maps each of eight hot-area view ids to a preference key spelled like the id and to a
     * default action. Unknown ids leave both strings empty, and nothing happens. The launch runs
     * before the statistics are sent.
     */
    public static void onHotAreaClick(Context context, int viewId) {
        String hotArea = "";
        String specialAction = "";
        switch (viewId) {
            case R.id.HotArea_4_1_1:
                hotArea = "HotArea_4_1_1";
                specialAction = WidgetUtil.updateWeatherAction;
                break;
            case R.id.HotArea_4_1_2:
                hotArea = "HotArea_4_1_2";
                specialAction = "show_weather";
                break;
            case R.id.HotArea_4_1_3:
                hotArea = "HotArea_4_1_3";
                specialAction = WidgetUtil.switchCityAction;
                break;
            case R.id.HotArea_4_2_1:
                hotArea = "HotArea_4_2_1";
                specialAction = "show_weather";
                break;
            case R.id.HotArea_4_2_2:
                hotArea = "HotArea_4_2_2";
                specialAction = "show_huli";
                break;
            case R.id.HotArea_4_2_3:
                hotArea = "HotArea_4_2_3";
                specialAction = WidgetUtil.updateWeatherAction;
                break;
            case R.id.HotArea_4_2_4:
                hotArea = "HotArea_4_2_4";
                specialAction = "show_weather";
                break;
            case R.id.HotArea_4_2_5:
                hotArea = "HotArea_4_2_5";
                specialAction = WidgetUtil.switchCityAction;
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(hotArea) && !TextUtils.isEmpty(specialAction)) {
            launchHotArea(context, hotArea, specialAction);
            submitHotAreaStatistics(context, viewId, hotArea, specialAction);
        }
    }

    /**
     * If the value 2 bit is set, the default-skin toast shows only while skinDefaultNotified is
     * false. A mask of 0 shows the load-failure toast on every call. Any other value, such as 1 or
     * 4, clears the flag so the next mask with bit 2 toasts again.
     */
    public static void updateSkinState(Context context, int masked) {
        try {
            if ((masked & 2) != 0) {
                if (!skinDefaultNotified) {
                    Toast.makeText(context, R.string.widget_skin_switch_default, Toast.LENGTH_SHORT)
                            .show();
                    skinDefaultNotified = true;
                }
            } else if (masked == 0) {
                Toast.makeText(context, R.string.widget_skin_load_failure, Toast.LENGTH_SHORT)
                        .show();
            } else {
                skinDefaultNotified = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always false in the VERSION_FOR_91DESK build; otherwise hasActiveWidgets with kind 0, which
     * also calls TimeService.scheduleRefresh.
     */
    public static final boolean isWidgetEnabled(Context context) {
        return !AppConfig.GetInstance().VERSION_FOR_91DESK ? hasActiveWidgets(
                context, 0) : false;
    }

    /**
     * Null context or the desk build returns false with no side effects. All three provider
     * queries run before the results are combined, so none is skipped. With kind 2 and neither
     * calendar nor panda widgets, weather cities are updated directly; astro widgets do not count
     * for this. With kind 3 or 0, scheduleRefresh runs whether or not widgets exist.
     */
    public static final boolean hasActiveWidgets(Context context,
                                                 int what) {
        if (context == null || AppConfig.GetInstance().VERSION_FOR_91DESK) {
            return false;
        }
        boolean hasCalendarWidgets = WidgetBaseProvider.hasWidgets(context, what);
        boolean hasHugeCalendarWidgets = WidgetPandaBaseProvider.hasWidgets(context, what);
        boolean hasAstroWidgets = WidgetAstroBaseProvider.hasWidgets(context, what);
        if (!hasCalendarWidgets && !hasHugeCalendarWidgets && what == 2) {
            WidgetUtil.updateWeatherCity(context, false);
        }
        if (what == 3 || what == 0) {
            TimeService.scheduleRefresh(context);
        }
        return hasCalendarWidgets || hasHugeCalendarWidgets || hasAstroWidgets;
    }

    /**
     * Stores today's date under "statistics_" plus key at most once a day, and only when the
     * network is up. An offline day leaves the old date, so the next online call records it. The
     * comparison uses the string from CalendarUtils.getToday.
     */
    public static void recordStatisticsDate(Context context, String key) {
        SharedPreferences sp = getWidgetPreferences(context, "widgeFileName");
        String sDate = sp.getString("statistics_" + key, "");
        String today = CalendarUtils.getToday();
        if (!sDate.equals(today)) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                sp.edit().putString("statistics_" + key, today).commit();
            }
        }
    }

    /**
     * Same once-a-day, online-only gate as recordStatisticsDate, and the date is written before
     * the event is sent. Type 0 or 1 picks the event id; any other type records only the date.
     */
    public static void recordDailyStatistics(Context context, String key, int type) {
        SharedPreferences sp = getWidgetPreferences(context, "widgeFileName");
        String sDate = sp.getString("statistics_" + key, "");
        String today = CalendarUtils.getToday();
        if (!sDate.equals(today)) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                sp.edit().putString("statistics_" + key, today).commit();
                if (type == 0) {
                    Analytics.submitEvent(context, 400003);
                } else if (type == 1) {
                    Analytics.submitEvent(context, 400105);
                }
            }
        }
    }

    /**
     * A stored config counts only when its JSON exists and WeatherWidgetUpdater.isCustomSkin is
     * true; otherwise the item name comes from the action. isDefaultApp stays true unless that
     * config has an intent URI, and it picks the first or second id of each pair. Example:
     * HotArea_4_2_3 with no config gives id 390105 with the update-weather name.
     */
    public static void submitHotAreaStatistics(Context context, int id, String key, String action) {
        int hotAreaId = -1;
        String itemName = "none";
        String sHotAreaJson = getWidgetPreferences(context, "calendarSet").getString(key, null);
        boolean isDefaultApp = true;
        if (!TextUtils.isEmpty(sHotAreaJson) && WeatherWidgetUpdater.isCustomSkin(context)) {
            Log.i("sHotAreaJson", sHotAreaJson);
            HotAreaAppInfo hotAreaAppInfo = new HotAreaAppInfo(sHotAreaJson);
            isDefaultApp = TextUtils.isEmpty(hotAreaAppInfo.getIntentUri());
            if (isDefaultApp) {
                itemName = hotAreaAppInfo.getAppName();
            } else {
                itemName = hotAreaAppInfo.getAppName() + hotAreaAppInfo.getPackageName();
            }
        } else {
            // An action matching none of these keeps "none", which is not empty, so the event is
            // still submitted.
            if (action.equals("show_")) {
                itemName = "默认启动界面";
            } else if (action.equals("show_calendar")) {
                itemName = "万年历";
            } else if (action.equals("show_huli")) {
                itemName = "黄历";
            } else if (action.equals("show_weather")) {
                itemName = "天气";
            } else if (action.equals(WidgetUtil.updateWeatherAction)) {
                itemName = "更新天气";
            } else if (action.equals(WidgetUtil.switchCityAction)) {
                itemName = "切换城市";
            }
        }
        Log.i("sHotAreaJson", itemName + "   " + action);
        switch (id) {
            case R.id.HotArea_4_1_1:
                hotAreaId = isDefaultApp ? 390001 : 390002;
                break;
            case R.id.HotArea_4_1_2:
                hotAreaId = isDefaultApp ? 390003 : 390004;
                break;
            case R.id.HotArea_4_1_3:
                hotAreaId = isDefaultApp ? 390005 : 390006;
                break;
            case R.id.HotArea_4_2_1:
                hotAreaId = isDefaultApp ? 390101 : 390102;
                break;
            case R.id.HotArea_4_2_2:
                hotAreaId = isDefaultApp ? 390103 : 390104;
                break;
            case R.id.HotArea_4_2_3:
                hotAreaId = isDefaultApp ? 390105 : 390106;
                break;
            case R.id.HotArea_4_2_4:
                hotAreaId = isDefaultApp ? 390107 : 390108;
                break;
            case R.id.HotArea_4_2_5:
                hotAreaId = isDefaultApp ? 390109 : 390110;
                break;
        }
        // A view id outside the switch keeps -1, and nothing is sent. Each submitted event is
        // followed by a second one: 370100 for the listed 4_1 areas, 370110 for the rest.
        if (hotAreaId != -1 && !TextUtils.isEmpty(itemName)) {
            Analytics.submitEvent(context, hotAreaId, itemName);
            if (id == R.id.HotArea_4_1_1 || id == R.id.HotArea_4_1_2 || id == R.id.HotArea_4_1_3 || id == R.id.HotArea_4_1_4)
                Analytics.submitEvent(context, 370100, itemName);
            else
                Analytics.submitEvent(context, 370110, itemName);
        }
    }

    /**
     * Unlike recordStatisticsDate, this writes the date and sends an event without checking the
     * network. "4x1".endsWith(key) is true when key is a suffix of "4x1", for example "4x1", "x1"
     * or "1", and an empty key matches the first branch.
     */
    public static void submitSkinStatistics(Context context, String key) {
        SharedPreferences sp = getWidgetPreferences(context, "widgeFileName");
        String sDate = sp.getString("statistics_WidgetDesk_" + key, "");
        String today = CalendarUtils.getToday();
        if (!sDate.equals(today)) {
            sp.edit().putString("statistics_WidgetDesk_" + key, today).commit();
            String itemName;
            if (WeatherWidgetUpdater.isCustomSkin(context)) {
                itemName = "自选皮肤";
            } else {
                itemName = "默认皮肤";
            }
            if ("4x1".endsWith(key)) {
                Analytics.submitEvent(context, 370101, itemName);
            } else if ("4x2".endsWith(key)) {
                Analytics.submitEvent(context, 370111, itemName);
            }
        }
    }

    /**
     * Integer math truncates: 50 gives 12750 / 100 = 127, 100 gives 255, 0 gives 0. Input is not
     * clamped, so 120 gives 306.
     */
    public static int percentToAlpha(int percent) {
        return percent * 255 / 100;
    }

    /**
     * Looks up ids through the application context. On any failure it returns an empty array
     * instead of null, so callers can loop over the result without a null check.
     */
    public static int[] getWidgetIds(Context context, ComponentName name) {
        int[] wids = new int[0];
        try {
            wids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wids;
    }
}
