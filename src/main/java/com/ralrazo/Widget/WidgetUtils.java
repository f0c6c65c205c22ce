/*
 * Static helpers that connect the home-screen widgets to the rest of the app. Refresh requests go
 * out as broadcasts with the action com.ralrazo.appwidget.refresh and a ref_action type, addressed
 * to provider classes chosen from flags in the widgeFileName preferences. Hot-area taps map a view
 * id to a preference key and a default action. They then start a saved intent or the app's launch
 * intent, or refresh weather or switch city in place, and afterwards report an analytics event.
 * The rest covers cached-file cleanup, once-per-day statistics keyed by date in preferences, skin
 * toasts and alpha conversion.
 */
package com.ralrazo.Widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x3;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x2;
import com.ralrazo.Widget.Calendar.WidgetCalendar_4x4;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WidgetUtils {
    public static final String uiWelcomeClassName = UIWelcome.class.getName();
    /**
     * These are the decimal strings "3" and "5"; handleSpecialAction matches them as prefixes, so
     * any action beginning with "3" counts as a weather update.
     */
    public static final String updateWeatherAction = Integer.toString(0x3);
    public static final String switchCityAction = Integer.toString(0x5);
    /**
     * Process-wide flag, shared by all widgets, that stops the default-skin toast from repeating;
     * see showSkinToast for when it is set and reset.
     */
    private static boolean skinDefaultToasted = false;

    /**
     * Parallel to clockActivities: entry i here is the package whose main activity is entry i
     * there, eight pairs in all.
     */
    private static String[] clockPackages = new String[]{
            "com.android.deskclock",
            "com.android.alarmclock",
            "com.google.android.deskclock",
            "com.htc.android.worldclock",
            "com.motorola.blur.alarmclock",
            "com.sec.android.app.clockpackage",
            "zte.com.cn.alarmclock",
            "com.lenovomobile.deskclock"
    };

    // 与包名对应的主Activity
    private static String[] clockActivities = new String[]{
            "com.android.deskclock.AlarmClock",
            "com.android.alarmclock.AlarmClock",
            "com.android.deskclock.AlarmClock",
            "com.htc.android.worldclock.WorldClockTabControl",
            "com.motorola.blur.alarmclock.AlarmClock",
            "com.sec.android.app.clockpackage.ClockPackage",
            "zte.com.cn.alarmclock.AlarmClock",
            "com.lenovomobile.clock.Clock",
    };

    /**
     * Broadcast refresh to the widget providers of the given update type.
     *
     * @param context    the context
     * @param updateType the update type
     */
    public static void broadcastRefresh(final Context context, final int updateType) {
        // Sends one explicit broadcast per provider class from getWidgetProviders; an empty list
        // sends nothing and any exception is dropped silently. FLAG_INCLUDE_STOPPED_PACKAGES lets
        // the broadcast reach the app even while it is in the stopped state.
        try {
            ArrayList<Class<?>> providerCompnent = getWidgetProviders(context, updateType);
            if (providerCompnent.size() > 0) {
                for (Class<?> pCls : providerCompnent) {
                    Intent intent = new Intent(context, pCls);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.setAction("com.ralrazo.appwidget.refresh");
                    intent.putExtra("ref_action", updateType);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Broadcast refresh with alpha.
     *
     * @param context    the context
     * @param updateType the update type
     * @param alpha      the alpha
     */
    public static void broadcastRefreshWithAlpha(final Context context, final int updateType, int alpha) {
        // Same as broadcastRefresh, but it adds ref_alpha and logs failures instead of dropping
        // them.
        try {
            ArrayList<Class<?>> providerCompnent = getWidgetProviders(context, updateType);
            if (providerCompnent.size() > 0) {
                for (Class<?> pCls : providerCompnent) {
                    Intent intent = new Intent(context, pCls);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.setAction("com.ralrazo.appwidget.refresh");
                    intent.putExtra("ref_action", updateType);
                    intent.putExtra("ref_alpha", alpha);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }

    }

    /**
     * Picks providers by update type from 0/1 flags in the widgeFileName preferences, where only a
     * value of 1 adds the class. Type 13 gives the astro 4x2 and 4x3 providers, 11 and 12 both
     * give the week 4x2 and month 4x4 calendars, and 14 gives CalendarTwo then CalendarOne. Any
     * other type yields an empty list. Example: type 11 with widgetWeekCal4x2=1 and
     * widgetMonthCal4x4=0 returns just WidgetCalendar_4x2.
     */
    private static ArrayList<Class<?>> getWidgetProviders(Context context, int updateType) {
        ArrayList<Class<?>> providerCompnent = new ArrayList<Class<?>>();
        SharedPreferences sp = getWidgetPrefs(context, "widgeFileName");
        int one = sp.getInt("widgeOneServer", 0);
        int two = sp.getInt("widgeTwoServer", 0);
        if (updateType == 13) {
            int astro_4x2 = sp.getInt("widget_astro_4x2", 0);
            int astro_4x3 = sp.getInt("widget_astro_4x3", 0);
            if (astro_4x2 == 1) {
                providerCompnent.add(AstroWidgetProvider_4x2.class);
            }
            if (astro_4x3 == 1) {
                providerCompnent.add(AstroWidgetProvider_4x3.class);
            }
            return providerCompnent;
        }
        if (updateType == 11 || updateType == 12) {
            int weekCal = sp.getInt("widgetWeekCal4x2", 0);
            int monthCal = sp.getInt("widgetMonthCal4x4", 0);
            if (weekCal == 1) {
                providerCompnent.add(WidgetCalendar_4x2.class);
            }
            if (monthCal == 1) {
                providerCompnent.add(WidgetCalendar_4x4.class);
            }
            return providerCompnent;
        }
        if (updateType == 14) {
            if (two == 1) {
                providerCompnent.add(CalendarTwoWidgetProvider.class);
            }
            if (one == 1) {
                providerCompnent.add(CalendarOneWidgetProvider.class);
            }
        }
        return providerCompnent;
    }

    /**
     * Send refresh to provider.
     *
     * @param context    the context
     * @param updateType the update type
     * @param pCls       the p cls
     */
    public static void sendRefreshToProvider(final Context context, final int updateType, final Class<?> pCls) {
        // Targets one given provider class directly, bypassing the preference flags; failures are
        // dropped.
        try {
            Intent intent = new Intent(context, pCls);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("com.ralrazo.appwidget.refresh");
            intent.putExtra("ref_action", updateType);
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Gets widget prefs.
     *
     * @param context     the context
     * @param widgeFileName the widge file name
     * @return the widget prefs
     */
    public final static SharedPreferences getWidgetPrefs(final Context context, final String widgeFileName) {
        // MODE_MULTI_PROCESS makes Android re-read the file when another process has changed it,
        // so widget providers and the app see each other's writes.
        return context.getSharedPreferences(widgeFileName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Delete cached files.
     *
     * @param context      the context
     * @param fileNameLike the file name like
     * @param expectName   the expect name
     */
    public static void deleteCachedFiles(Context context, String fileNameLike, String expectName) {
        // Matches files in the app's files directory whose names contain fileNameLike. With no
        // expectName every match is deleted. Otherwise the file named expectName (any case) is
        // kept, and other matches are deleted only when their timestamp differs from now by more
        // than 60 seconds, in either direction. Example: a match modified 90 s ago is deleted, one
        // modified 30 s ago stays. Files reporting lastModified 0 are never deleted in this
        // branch, and errors, including a null listing, are printed.
        try {
            File[] files = context.getFilesDir().listFiles();
            if (TextUtils.isEmpty(expectName)) {
                for (File fd : files) {
                    String name = fd.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.indexOf(fileNameLike) != -1) {
                            fd.delete();
                        }
                    }
                }
            } else {
                for (File fd : files) {
                    String name = fd.getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.indexOf(fileNameLike) != -1) {
                            if (name.equalsIgnoreCase(expectName)) {
                                continue;
                            }
                            long time = fd.lastModified();
                            if (time != 0) {
                                long subTime = Math.abs(System.currentTimeMillis() - time);
                                if (subTime > 60000L) {
                                    fd.delete();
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
     * Looks up the entry name of the given resource id; failures are printed.
     *
     * @param context    the context
     * @param resourceId the resource id
     */
    public static void checkResourceName(Context context, int resourceId) {
        // The looked-up name is discarded; the call only serves to print a stack trace when
        // resourceId does not resolve.
        try {
            context.getResources().getResourceEntryName(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build hot area intent intent.
     *
     * @param appWidgetId the app widget id
     * @param className   the class name
     * @return the intent
     */
    public static Intent buildHotAreaIntent(final int appWidgetId, final String className) {
        // setFlags replaces all flags with FLAG_INCLUDE_STOPPED_PACKAGES. The intent targets
        // className inside com.ralrazo.UI with ref_action 6 and the widget id under hot_area.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName("com.ralrazo.UI", className);
        intent.setAction("com.ralrazo.appwidget.refresh");
        intent.putExtra("ref_action", 6);
        intent.putExtra("hot_area", appWidgetId);
        return intent;
    }

    /**
     * Build astro hot area intent intent.
     *
     * @param appWidgetId the app widget id
     * @param className   the class name
     * @return the intent
     */
    public static Intent buildAstroHotAreaIntent(final int appWidgetId, final String className) {
        // Identical to buildHotAreaIntent except for the astro refresh action.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName("com.ralrazo.UI", className);
        intent.setAction("com.ralrazo.appwidget.astro.refresh");// 特殊处理
        intent.putExtra("ref_action", 6);
        intent.putExtra("hot_area", appWidgetId);
        return intent;
    }

    /**
     * Refresh weather of the widget city.
     *
     * @param context    the context
     * @param refreshAll the refresh all
     */
    public final static void refreshWeather(final Context context, boolean refreshAll) {
        // Only a widget city that is not both located and from GPS is refreshed; a GPS-located
        // city or a missing widget city does nothing. refreshAll chooses fetchWeather with 0,
        // otherwise requestWeather with false, and all exceptions are ignored.
        try {
            NewCityInfo widget = CityManager.getInstance().getWidgetCity(context);

            if (widget != null) {
                // 非地点城市刷新
                if (!widget.isLocated() || !widget.isFromGps()) {
                    if (refreshAll) {
                        UpdateWeatherControl.getInstance(context).fetchWeather(widget.getCityCode(), 0);
                    } else {
                        UpdateWeatherControl.getInstance(context).requestWeather(widget.getCityCode(), false);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Show weather.
     *
     * @param context the context
     */
    public final static void showWeather(final Context context) {
        Intent intent = CalendarApp.getLaunchIntent(context);
        // The action is "show_weather" followed by a random UUID, so no two calls carry equal
        // actions. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
        // context.
        intent.setAction("show_weather" + UUID.randomUUID().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launch hot area.
     *
     * @param context   the context
     * @param sharedKey the shared key
     * @param act       the default action
     */
    public static void launchHotArea(final Context context, final String sharedKey, String act) {
        // Order of choice: first a saved intent under sharedKey. Failing that, for the update and
        // switch actions, a bare intent with that action, after making sure TimeService is
        // scheduled. Failing that, the app's launch intent with act as its action. Only the first
        // two pass through handleSpecialAction, which handles update and switch actions in place
        // instead of starting anything.
        try {
            Intent intent = null;
            intent = loadHotAreaIntent(context, sharedKey);
            if (intent == null) {
                if (switchCityAction.equals(act) || updateWeatherAction.equals(act)) {
                    intent = new Intent();
                    intent.setAction(act);
                    TimeService.ensureScheduled(context);
                }
            }
            if (intent == null) {
                intent = CalendarApp.getLaunchIntent(context);
                if (act != null) {
                    intent.setAction(act);
                }
            } else {
                // 特殊处理
                if (handleSpecialAction(context, null, intent)) {
                    return;
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 特殊处理
     *
     * @param context the context
     * @param act     the act
     * @param intent  the intent
     * @return boolean boolean
     */
    static boolean handleSpecialAction(final Context context, final String act, final Intent intent) {
        // act overrides the intent's own action when it is non-null. Matching is by prefix,
        // checking the update action before the switch action; it returns true only when it
        // handled one of them.
        String action = act;
        if (action == null) {
            action = intent.getAction();
        }
        if (!TextUtils.isEmpty(action)) {
            if (action.startsWith(updateWeatherAction)) {
                refreshCityWeather(context);
                return true;
            } else if (action.startsWith(switchCityAction)) {
                switchCity(context);
                return true;
            }
        }
        return false;
    }

    /**
     * With no saved cities the weather screen opens. Otherwise a full refresh runs when the
     * network is up, or a no-network toast is shown. Exceptions are swallowed.
     */
    private final static void refreshCityWeather(Context context) {
        try {
            int count = CityManager.getInstance().getCityCount();
            if (count < 1) {
                showWeather(context);
            } else {
                if (HttpToolKit.isNetworkAvailable(context)) {
                    WidgetUtils.refreshWeather(context, true);
                } else {
                    ToastUtil.makeText(context, R.string.hot_area_refresh_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * With one city or none the weather screen opens instead. Otherwise the city after the
     * widget's current one becomes the TimeService target, using its effective city code; any
     * failure shows a failure toast.
     */
    private static void switchCity(Context context) {
        try {
            if (CityManager.getInstance().getCityCount() <= 1) {
                showWeather(context);
            } else {
                NewCityInfo widget = CityManager.getInstance().getWidgetCity(context);
                if (widget != null) {
                    String targetcode = CityManager.getInstance().getCityAfter(widget.getCityCode()).getEffectiveCityCode();
                    WidgetGlobal.setTimeServiceTarget(context, targetcode);
                    ToastUtil.makeText(context, R.string.hot_area_switch_city, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ToastUtil.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads a JSON string from the calendarSet preferences and returns null when the key is absent
     * or empty. Without an intent URI, it builds an intent tagged type none when no class name is
     * saved, or else an explicit component intent with the saved action and type. With a URI, it
     * parses it and tags type activity; a parse failure returns null, so the caller falls back to
     * its default.
     */
    private static Intent loadHotAreaIntent(final Context context, final String sharedKey) {
        SharedPreferences sharedSetPref = getWidgetPrefs(context, "calendarSet");
        Intent intent = null;
        String jsonStr = sharedSetPref.getString(sharedKey, null);
        if (!TextUtils.isEmpty(jsonStr)) {
            HotAreaAppInfo ai = new HotAreaAppInfo(jsonStr);
            if (TextUtils.isEmpty(ai.getIntentUri())) {
                intent = new Intent();
                if (TextUtils.isEmpty(ai.getClassName())) {
                    intent.putExtra("type", "none");
                } else {
                    intent.setClassName(ai.getPackageName(), ai.getClassName());
                    intent.setAction(ai.getAction());
                    intent.putExtra("type", ai.getType());
                }
            } else {
                try {
                    intent = Intent.parseUri(ai.getIntentUri(), Intent.URI_ALLOW_UNSAFE);
                    intent.putExtra("type", "activity");
                } catch (Exception e) {
                    intent = null;
                }
            }
        }
        return intent;
    }


    /**
     * Handle a click on a hot area.
     *
     * @param context the context
     * @param res_id  the res id
     */
    public static void onHotAreaClick(final Context context, final int res_id) {
        // Each hot-area id maps to a preference key equal to its id name and to a default action.
        // An unrecognised id leaves both empty, so nothing is launched or reported.
        String sharedKey = "";
        String action = "";
        switch (res_id) {
            case R.id.HotArea_4_1_1:
                sharedKey = "HotArea_4_1_1";
                action = updateWeatherAction;
                break;

            case R.id.HotArea_4_1_2:
                sharedKey = "HotArea_4_1_2";
                action = "show_weather";
                break;

            case R.id.HotArea_4_1_3:
                sharedKey = "HotArea_4_1_3";
                action = switchCityAction;
                break;

            case R.id.HotArea_4_2_1:
                sharedKey = "HotArea_4_2_1";
                action = "show_weather";
                break;

            case R.id.HotArea_4_2_2:
                sharedKey = "HotArea_4_2_2";
                action = "show_huli";
                break;

            case R.id.HotArea_4_2_3:
                sharedKey = "HotArea_4_2_3";
                action = updateWeatherAction;
                break;

            case R.id.HotArea_4_2_4:
                sharedKey = "HotArea_4_2_4";
                action = "show_weather";
                break;

            case R.id.HotArea_4_2_5:
                sharedKey = "HotArea_4_2_5";
                action = switchCityAction;
                break;
            default:
                break;
        }
        // Reporting happens after launching, and still runs when launchHotArea handled the action
        // itself or failed.
        if (!TextUtils.isEmpty(sharedKey) && !TextUtils.isEmpty(action)) {
            launchHotArea(context, sharedKey, action);
            reportHotAreaClick(context, res_id, sharedKey, action);
        }
    }

    /**
     * Shows a toast for the skin load result; the default-skin toast is shown only once until another result.
     *
     * @param context  the context
     * @param skinType the skin type
     */
    public static void showSkinToast(Context context, int skinType) {
        // Bit 2 of skinType takes precedence over the other cases. Example: types 2, 6, 0, 1, 2 in
        // a row give the default toast, nothing, a failure toast, nothing with the flag reset,
        // then the default toast again; type 0 does not reset the flag.
        try {
            if ((skinType & 2) != 0) {
                if (!skinDefaultToasted) {
                    ToastUtil.makeText(context, R.string.widget_skin_switch_default, Toast.LENGTH_SHORT).show();
                    skinDefaultToasted = true;
                }
            } else if (skinType == 0) {
                ToastUtil.makeText(context, R.string.widget_skin_load_failure, Toast.LENGTH_SHORT).show();
            } else {
                skinDefaultToasted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Should update widgets boolean.
     *
     * @param context the context
     * @return boolean boolean
     */
    public static final boolean shouldUpdateWidgets(final Context context) {
        // Short-circuits, so updateWidgets is not called when VERSION_FOR_91DESK is set; otherwise
        // this is updateWidgets with type 0.
        return !AppConfig.GetInstance().VERSION_FOR_91DESK && updateWidgets(context, 0);
    }

    /**
     * Update widgets of the given type.
     *
     * @param context the context
     * @param type    the type
     * @return boolean boolean
     */
    public static final boolean updateWidgets(final Context context, int type) {
        // A null context or the VERSION_FOR_91DESK build skips everything and returns false.
        if (context == null || AppConfig.GetInstance().VERSION_FOR_91DESK) {
            return false;
        }
        // Both refreshes run every time, because their results are stored before being combined.
        // For type 2, if no calendar widget refreshed, it falls back to a non-forced weather
        // request. Types 0 and 3 also schedule the next TimeService refresh. Returns true if
        // either family refreshed.
        boolean calendarRefresh = WidgetBaseProvider.refreshWidgets(context, type);
        boolean astroRefresh = WidgetAstroBaseProvider.updateWidgets(context, type);
        if (!calendarRefresh && type == 2) {
            // 执行天气刷新
            refreshWeather(context, false);
        }
        if (type == 3 || type == 0) {
            TimeService.scheduleRefresh(context);
        }
        return calendarRefresh || astroRefresh;
    }

    /**
     * Records today's date for the given statistics key.
     *
     * @param context  the context
     * @param fileName the file name
     */
    public static void reportDailyStatistics(final Context context, final String fileName) {
        // Stores today's date under statistics_ plus fileName, but only while the network is
        // available, so a day spent offline is retried on the next call. Nothing besides the date
        // is written here.
        SharedPreferences sharedPref = getWidgetPrefs(context, "widgeFileName");
        String key = "statistics_" + fileName;
        String lastRecord = sharedPref.getString(key, "");
        String now = ComfunHelp.getCurrentDate();
        if (!lastRecord.equals(now)) {
            if (HttpToolKit.isNetworkAvailable(context)) {
                sharedPref.edit().putString(key, now).commit();
            }
        }
    }

    /**
     * 分类统计
     *
     * @param context  the context
     * @param fileName the file name
     * @param settype  the settype
     */
    public static void reportDailyStatisticsWithType(final Context context, final String fileName, int settype) {
        // Shares keys with reportDailyStatistics, so a call to either with the same fileName
        // suppresses the other for the rest of that day. Once the date is written, settype 0 and 1
        // each submit their own event; other values submit none.
        SharedPreferences sharedPref = getWidgetPrefs(context, "widgeFileName");
        String key = "statistics_" + fileName;
        String lastRecord = sharedPref.getString(key, "");
        String now = ComfunHelp.getCurrentDate();
        if (!lastRecord.equals(now)) {
            if (HttpToolKit.isNetworkAvailable(context)) {
                sharedPref.edit().putString(key, now).commit();
                if (settype == 0) {
                    Analytics.submitEvent(context, 400003);
                } else if (settype == 1) {
                    Analytics.submitEvent(context, 400105);
                }
            }
        }
    }

    /**
     * Report hot area click.
     *
     * @param context       the context
     * @param res_id        the res id
     * @param sharedKey     the shared key
     * @param defaultAction the default action
     */
    public static void reportHotAreaClick(final Context context, final int res_id, final String sharedKey, final String defaultAction) {
        // With a saved JSON and WidgetGlobal.isDefaultSkin true, isCustom means the saved entry
        // has no intent URI, and info is the app name, with the package name appended when a URI
        // exists. Otherwise the label comes from the default action and isCustom is true in every
        // branch; an unknown action leaves info as none.
        SharedPreferences sharedSetPref = getWidgetPrefs(context, "calendarSet");
        String info = "none";
        String jsonStr = sharedSetPref.getString(sharedKey, null);
        boolean isCustom;
        if (!TextUtils.isEmpty(jsonStr) && WidgetGlobal.isDefaultSkin(context)) {
            Log.i("sHotAreaJson", jsonStr);
            HotAreaAppInfo ai = new HotAreaAppInfo(jsonStr);
            isCustom = TextUtils.isEmpty(ai.getIntentUri());
            if (isCustom) {
                info = ai.getAppName();
            } else {
                info = ai.getAppName() + ai.getPackageName();
            }
        } else {
            if (defaultAction.equals("show_")) {
                info = "默认启动界面";
                isCustom = true;
            } else if (defaultAction.equals("show_calendar")) {
                info = "万年历";
                isCustom = true;
            } else if (defaultAction.equals("show_huli")) {
                info = "黄历";
                isCustom = true;
            } else if (defaultAction.equals("show_weather")) {
                info = "天气";
                isCustom = true;
            } else if (defaultAction.equals(updateWeatherAction)) {
                info = "更新天气";
                isCustom = true;
            } else if (defaultAction.equals(switchCityAction)) {
                info = "切换城市";
                isCustom = true;
            } else {
                isCustom = true;
            }
        }

        Log.i("sHotAreaJson", info + "   " + defaultAction);
        int eventResource = -1;
        // Each hot area has a pair of event ids, the first used when isCustom is true; ids outside
        // this list leave -1, so nothing is reported.
        switch (res_id) {
            case R.id.HotArea_4_1_1:
                eventResource = isCustom ? 390001 : 390002;
                break;

            case R.id.HotArea_4_1_2:
                eventResource = isCustom ? 390003 : 390004;
                break;

            case R.id.HotArea_4_1_3:
                eventResource = isCustom ? 390005 : 390006;
                break;

            case R.id.HotArea_4_2_1:
                eventResource = isCustom ? 390101 : 390102;
                break;

            case R.id.HotArea_4_2_2:
                eventResource = isCustom ? 390103 : 390104;
                break;

            case R.id.HotArea_4_2_3:
                eventResource = isCustom ? 390105 : 390106;
                break;

            case R.id.HotArea_4_2_4:
                eventResource = isCustom ? 390107 : 390108;
                break;
            case R.id.HotArea_4_2_5:
                eventResource = isCustom ? 390109 : 390110;
                break;
            default:
                break;
        }
        // An empty app name also skips reporting. Ids of the 4_1 areas add the 370100 summary
        // event, all others 370110.
        if (eventResource != -1 && !TextUtils.isEmpty(info)) {
            Analytics.submitEvent(context, eventResource, info);
            if (res_id == R.id.HotArea_4_1_1 || res_id == R.id.HotArea_4_1_2 || res_id == R.id.HotArea_4_1_3 || res_id == R.id.HotArea_4_1_4) {
                Analytics.submitEvent(context, 370100, info);
            } else {
                Analytics.submitEvent(context, 370110, info);
            }


        }
    }

    /**
     * Report skin statistics.
     *
     * @param context      the context
     * @param widgetSize   the widget size, such as "4x1"
     */
    public static void reportSkinStatistics(final Context context, final String widgetSize) {
        // Records the date per widget size before submitting, so each size reports at most once a
        // day regardless of network. The second label is used when WidgetGlobal.isDefaultSkin
        // returns true.
        SharedPreferences sharedPref = getWidgetPrefs(context, "widgeFileName");
        String recordKey = "statistics_WidgetDesk_" + widgetSize;
        String recordPre = sharedPref.getString(recordKey, "");
        String recordNow = ComfunHelp.getCurrentDate();
        if (!recordPre.equals(recordNow)) {
            sharedPref.edit().putString(recordKey, recordNow).commit();
            String info = "默认皮肤";
            if (WidgetGlobal.isDefaultSkin(context)) {
                info = "自选皮肤";
            }
            // This tests whether widgetSize is a suffix of "4x1", so "4x1" and "1" both match.
            if ("4x1".endsWith(widgetSize)) {
                Analytics.submitEvent(context, 370101, info);
            } else if ("4x2".endsWith(widgetSize)) {
                Analytics.submitEvent(context, 370111, info);
            }
        }
    }


    /**
     * 计算透明度
     *
     * @param alpha the alpha
     * @return int int
     */
    public static int percentToAlpha(int alpha) {
        // Maps a percentage to a 0–255 alpha, multiplying before dividing so integer division
        // loses less: 50 gives 12750/100 = 127, and 100 gives 255. Inputs outside 0–100 are not
        // clamped.
        return 255 * alpha / 100;
    }

    /**
     * Get widget ids int [ ].
     *
     * @param context   the context
     * @param component the component
     * @return the int [ ]
     */
    public static int[] getWidgetIds(Context context, ComponentName component) {
        // Starts as an empty array, so a failing lookup returns no ids rather than null.
        int[] ids = {};
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            ids = widgetManager.getAppWidgetIds(component);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * The type Handler broadcast.
     */
    public static class HandlerBroadcast extends Handler {

        private Context context;

        public HandlerBroadcast(Context context) {
            this.context = context;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Runs the normal handling first. Then, for every dispatched message, it broadcasts an
            // implicit refresh intent carrying msg.arg1 as ref_action, not addressed to any
            // provider class.
            super.dispatchMessage(msg);

            Intent intent = new Intent("com.ralrazo.appwidget.refresh");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("ref_action", msg.arg1);
            context.sendBroadcast(intent);

        }


    }
}
