/*
 * Keeps analytics runtime settings as static fields mirrored in a private SharedPreferences store:
 * send policy, upload interval, last upload time, collection switch bits, the Wi-Fi-only flag,
 * root status and a post-startup send delay. loadConfig must run first, after Constant.appContext
 * is set, to fill the fields. Each setter updates its field and commits its key synchronously. A
 * second store holds one pending session (begin, end, user id) for the session relay. Only
 * setRevision writes config_ver. loadConfig reloads saved values only when config_ver matches the
 * current app version; otherwise the fields fall back to reset values.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.analytics.internal.entity.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NdPreferenceFile
{
    private static int revision = 0;
    private static int sendPolicy = 0;
    private static long interval = 0;
    private static long lastTick = 0;
    /**
     * Bits 0, 1 and 2 gate event, session and exception collection; 0xFFFF leaves all of them on.
     */
    private static int switchFlags = 0xFFFF;
    private static boolean wifiOnly = false;
    /**
     * -1 means not yet known; it becomes 0 or 1 once cached from preferences or from a file check.
     */
    private static int rootState = -1;

    /**
     * Held only in memory; loadConfig always resets it to -1.
     */
    private static int state = -1;
    /**
     * Wall-clock start of the send-delay window in milliseconds, or -1 when no window is open.
     */
    private static long startupMillis = -1;
    /**
     * Stored in milliseconds, while setSendDelay takes seconds.
     */
    private static long sendDelay = 0;

    public static void loadConfig()
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        String curVer = PhoneProperty.getAppVersion();
        String cfgVer = pref.getString("config_ver", null);
        if ( curVer.equals(cfgVer) ) {
            revision = pref.getInt("Revision", 0);
            sendPolicy = pref.getInt("SendPolicy", 0);
            interval = pref.getLong("Interval", 1000 * 3600 * 24);
            lastTick = pref.getLong("LastTick", System.currentTimeMillis());
            switchFlags = pref.getInt("Switch", 0xFFFF);
            wifiOnly = pref.getBoolean("Wifi", false);

            state = -1;
            startupMillis = pref.getLong("StartupMillis", -1);
            sendDelay = pref.getLong("SendDelay", 0);
        } else {
            revision = 0;
            sendPolicy = 0;
            interval = 3600 * 24 * 1000;
            lastTick = 0;
            switchFlags = 0;
            wifiOnly = false;

            state = -1;
            setSendDelay(0);
            clearStartupMillis();
        }
    }

    public static int getRevision() {
        return revision;
    }

    public static boolean setRevision(int rev)
    {
        revision = rev;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String appVer = PhoneProperty.getAppVersion();
        // Writing config_ver here is what lets the next loadConfig accept the other saved keys for
        // this app version.
        editor.putString("config_ver", appVer);
        editor.putInt("Revision", revision);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean setSendPolicy(int policy)
    {
        switch (policy) {
            case 0: //auto
            case 1: //manual
                break;
            // Any value other than 0 or 1 is stored as 0, and it also drops the send delay and any
            // open startup window.
            default: //auto
                NdPreferenceFile.setSendDelay(0);
                NdPreferenceFile.clearStartupMillis();
                policy = 0;
        }
        sendPolicy = policy;

        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SendPolicy", sendPolicy);
        boolean ret = editor.commit();
        return ret;
    }

    /**
     * Every policy value except 1 counts as automatic.
     */
    public static boolean isAutoSendPolicy() {
        switch (sendPolicy) {
            case 1: //manual
                return false;
        }
        return true;
    }

    public static boolean isManualSendPolicy() {
        return sendPolicy == 1;
    }

    public static boolean hasSendDelay() {
        return sendDelay > 0;
    }

    public static boolean isSendDelayPending() {
        return sendDelay > 0 && startupMillis != -1;
    }

    public static boolean markStartup()
    {
        return saveStartupMillis(System.currentTimeMillis());
    }

    /**
     * Returns false when no delay window is open, or when now lies strictly after startupMillis
     * and less than sendDelay later; otherwise it returns true. Example: with startupMillis 1000
     * and sendDelay 5000, the result is false at 3000 and true at 6000 or 900.
     */
    public static boolean isWithinSendDelay() {
        boolean skipSend = true;

        if (isSendDelayPending())
        {
            long ts = System.currentTimeMillis();

            if ((ts > NdPreferenceFile.startupMillis) && (ts - NdPreferenceFile.startupMillis < sendDelay)) {
                skipSend = false;
            }
        } else {
            skipSend = false;
        }

        return skipSend;
    }

    public static boolean clearStartupMillis()
    {
        return saveStartupMillis(-1);
    }

    private static boolean saveStartupMillis(long timestamp)
    {
        startupMillis = timestamp;

        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("StartupMillis", startupMillis);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean setSendDelay(long delay)
    {
        // Seconds become milliseconds, and a negative result is clamped to 0. For example, 30
        // becomes 30000 and -5 becomes 0.
        sendDelay = delay * 1000;

        if (sendDelay < 0) {
            sendDelay = 0;
        }

        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("SendDelay", sendDelay);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean setInterval(int minutes)
    {
        // The long literal makes the product a long. For example, 1440 minutes gives 86,400,000
        // ms, the same one-day default that loadConfig uses.
        long tempMillis = minutes * 60000L;
        interval = tempMillis;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("Interval", interval);
        boolean ret = editor.commit();
        return ret;
    }

    public static int getState() {
        return state;
    }

    public static boolean setState(int step)
    {
        // Only the in-memory field changes, and the result is always true.
        state = step;
        return true;
    }

    public static boolean saveLastTick()
    {
        long tempTick = System.currentTimeMillis();
        lastTick = tempTick;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("LastTick", lastTick);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean isIntervalElapsed()
    {
        long tsa = System.currentTimeMillis() - lastTick;
        // The test is strictly greater, so exactly one interval after lastTick does not yet count
        // as elapsed.
        if ( tsa > interval )
            return true;
        return false;
    }

    public static boolean setSwitchFlags(int sw)
    {
        switchFlags = sw;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("Switch", switchFlags);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean isEventCollectionOn()
    {
        return (switchFlags & 1) != 0;
    }

    public static boolean isSessionCollectionOn()
    {
        return (switchFlags & 2) != 0;
    }

    public static boolean isExceptionCollectionOn()
    {
        return (switchFlags & 4) != 0;
    }

    public static boolean setWifiOnly(boolean wifi)
    {
        wifiOnly = wifi;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("Wifi", wifiOnly);
        boolean ret = editor.commit();
        return ret;
    }

    public static boolean isWifiOnly()
    {
        return wifiOnly;
    }

    /**
     * True only the first time this is ever called for the store, because it writes new_app at
     * once. Later calls, including the one inside PhoneProperty.hasInstallTimestamp, see false.
     */
    public static boolean checkFirstLaunch()
    {
        boolean firstStart = false;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        int newapp = pref.getInt("new_app", -1);
        if ( newapp == -1 )
        {
            firstStart = true;
            pref.edit().putInt("new_app", 0).commit();
        }
        return firstStart;
    }

    public static boolean saveSession(long start, long end, String userid)
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("begin", start);
        editor.putLong("end", end);
        // An empty user id leaves any uid from an earlier save in place.
        if ( !TextUtils.isEmpty(userid) )
            editor.putString("uid", userid);
        boolean ret = editor.commit();
        return ret;
    }

    /**
     * The start and end arguments are not used; all three keys are removed regardless.
     */
    public static boolean clearSession(long start, long end)
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("begin");
        editor.remove("end");
        editor.remove("uid");
        boolean ret = editor.commit();
        return ret;
    }

    public static Session loadSession()
    {
        Session ss = null;
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Relay_Session", Context.MODE_PRIVATE);
        long start = pref.getLong("begin", 0);
        // A zero in either begin or end means there is no pending session, so null is returned.
        // uid may still be null in a returned session.
        if ( start != 0 )
        {
            long end = pref.getLong("end", 0);
            if ( end != 0 )
            {
                ss = new Session();
                ss.startTime = start;
                ss.endTime = end;
                ss.sessionId = pref.getString("uid", null);
            }
        }
        return ss;
    }

    /**
     * Checks three levels in turn: the in-memory rootState, then the stored Root key, then a file
     * check. The file check's 0 or 1 result is stored, so the check runs at most once per store.
     */
    public static boolean isRooted()
    {
        boolean rooted = false;
        if (rootState != -1) {
            if (rootState != 0) {
                rooted = true;
            }
        } else {
            Context ctx = Constant.appContext;
            SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
            rootState = pref.getInt("Root", -1);
            if (rootState != -1) {
                if (rootState != 0) {
                    rooted = true;
                }
            } else {
                rooted = PhoneProperty.isDeviceRooted();
                if (!rooted) {
                    rootState = 0;
                } else {
                    rootState = 1;
                }
                pref.edit().putInt("Root", rootState).commit();
            }
        }
        return rooted;
    }

    public static boolean isInstallationDayUploaded()
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        long day = pref.getLong("upload_installation_day", 0);
        // Both sides are local midnights from toDayMillis, so this is true only when
        // markInstallationDayUploaded ran on the same calendar day in the default time zone.
        return day == toDayMillis(System.currentTimeMillis());
    }

    public static boolean markInstallationDayUploaded()
    {
        Context ctx = Constant.appContext;
        SharedPreferences pref = ctx.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        long day = toDayMillis(System.currentTimeMillis());
        editor.putLong("upload_installation_day", day);
        boolean ret = editor.commit();
        return ret;
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day, giving midnight of that
     * date in the default zone. If parsing fails, the input is returned unchanged.
     */
    private static long toDayMillis(long now)
    {
        try {
            Date date = new Date(now);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getDefault());
            String currentDate = dateFormat.format(date);
            Date today = dateFormat.parse(currentDate);
            now = today.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return now;
    }
}
