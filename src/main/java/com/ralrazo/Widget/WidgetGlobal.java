/*
 * Static helpers for the home-screen widgets. They cover thin wrappers that forward to
 * TimeService, refresh broadcasts for hosts and widgets, and checks for whether any widget or the
 * weather notification is active. They also provide a cached screen-size key and the skin path
 * kept in the widget preferences. Skin state is stored under two key pairs,
 * "default"/"widgeXmlPath" and "widget_panda_user_skin"/"widget_panda_skin", and saveSkinPath and
 * resetSkin write both pairs together.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.nd.calendar.util.FileHelp;

import java.io.File;

public class WidgetGlobal {
    public static final String startupReceiverName = StartupReceiver.class.getName();

    public static final void startTimeService(Context context) {
        // Type 0 is the plain start; other types are passed to TimeService.startWithType
        // unchanged.
        startTimeServiceWithType(context, 0);
    }

    public static final void startTimeServiceWithType(Context context, int ymType) {
        TimeService.startWithType(context, ymType);
    }

    public static void sendHostChangedBroadcast(Context context) {
        Intent intent = new Intent("com.nd.calendar.ACTION_HOST_CHANGED");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in apps that are
        // in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Hands the time service the new city list (CityManager.toJson) and then tells the host.
     */
    public static void sendHostChangedBroadcast(Context context, String cities) {
        // The new source is handed to TimeService before the broadcast is sent.
        setTimeServiceSource(context, cities);
        sendHostChangedBroadcast(context);
    }

    public static final void stopTimeService(Context context) {
        setTimeService(context, false);
    }

    public static final void setTimeService(Context context, boolean bEnable) {
        TimeService.setServiceEnabled(context, bEnable);
    }

    public static final void setTimeServiceSource(Context context, String sSource) {
        TimeService.setSource(context, sSource);
    }

    public static final void setTimeServiceTarget(Context context, String sTarget) {
        TimeService.setTarget(context, sTarget);
    }

    /**
     * True when a desktop or astro widget exists, or when the weather notification is on.
     */
    public static final boolean isAnyWidgetEnabled(Context context) {
        boolean bWidget = isWidgetEnabled(context);
        boolean bNotification = CalendarWeatherNotifyView.isWeatherNotifyEnabled(context);
        return bWidget || bNotification;
    }

    public static final boolean isWidgetEnabled(Context context) {
        boolean bDesk = WidgetBaseProvider.hasWidgets(context);
        boolean bSky = WidgetAstroBaseProvider.hasAstroWidgets(context);
        return bDesk || bSky ;
    }

    private static String screenSizeCache = null;
    /**
     * Computed once per process and reused afterwards. The shorter side comes first, so a
     * 1080-by-1920 screen and its rotated 1920-by-1080 form both give "1080*1920".
     */
    public static String getScreenSizeKey(Context context) {
        if (screenSizeCache == null) {
            DisplayMetrics dm  = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();
            screenSizeCache = Math.min(dm.widthPixels, dm.heightPixels) + "*" + Math.max(dm.widthPixels, dm.heightPixels);
        }
        return screenSizeCache;
    }

    public static String getSkinPath(Context context) {
        SharedPreferences setting = WidgetUtil.getWidgetPreferences(context, "widgeFileName");
        // An empty stored path falls back to the built-in "skin1/".
        String sSkinPath = setting.getString("widgeXmlPath", "");
        if (sSkinPath.equals("")) { // 小元初始化默认皮肤
            sSkinPath = "skin1/";
        } else if (setting.getBoolean("default", false)){
            File temp = new File(sSkinPath);
            if (!temp.exists()) {
                StringBuilder sb = new StringBuilder(FileHelp.getSkinDir());
                if (sb.length() > 0) {
                    sb.append(File.separator).append(temp.getName()).append(File.separator);
                    sSkinPath = sb.toString();
                }
            }
        }

        return sSkinPath;
    }

    public static boolean isDefaultSkin(Context context) {
        return WidgetUtil.getWidgetPreferences(context, "widgeFileName").getBoolean("default", false);
    }

    public static void saveSkinPath(Context context, String path, boolean isDefault) {
        String sXmlPath = path;
        SharedPreferences setting = WidgetUtil.getWidgetPreferences(context, "widgeFileName");
        SharedPreferences.Editor editor = setting.edit();
        // Ensures a trailing separator, so "skins/red" is stored as "skins/red/". An empty path is
        // stored as it is.
        if (!TextUtils.isEmpty(sXmlPath) && sXmlPath.lastIndexOf(File.separator) != sXmlPath.length() - 1) {
            sXmlPath += File.separator;
        }
        editor.putBoolean("default", isDefault);
        editor.putString("widgeXmlPath", sXmlPath);
        editor.putBoolean("widget_panda_user_skin", isDefault);
        editor.putString("widget_panda_skin", sXmlPath);
        editor.commit();
        WidgetUtil.hasActiveWidgets(context, 7);
        // Sent after commit() has written the preferences, telling widgets to refresh with
        // ref_action 7.
        Intent intent = new Intent("com.nd.weather.appwidget.refresh");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("ref_action", 7);
        context.sendBroadcast(intent);
    }

    public static void setTimeServiceMode(Context context, String sMode) {
        TimeService.setMode(context, sMode);
    }

    /**
     * Restores "skin1/" in both key pairs. Unlike saveSkinPath, it sends no refresh broadcast.
     */
    public static void resetSkin(Context mContext) {
        SharedPreferences setting = WidgetUtil.getWidgetPreferences(mContext, "widgeFileName");
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("default", false);
        editor.putString("widgeXmlPath", "skin1/");

        editor.putBoolean("widget_panda_user_skin", false);
        editor.putString("widget_panda_skin", "skin1/");
        editor.commit();
        WidgetUtil.hasActiveWidgets(mContext, 7);
    }

    public static void restartTimeService(final Context context) {
        TimeService.restart(context);
    }

}
