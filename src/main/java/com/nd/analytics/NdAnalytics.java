/*
 * Static entry point of the analytics engine. impl stays null until the synchronized initialize
 * builds it, so before that most calls do nothing. initialize stores the application context once,
 * applies the send policy, installs the hooks and then reports a startup. getChannel falls back to
 * reading the channel directly, and getCUID needs only the context.
 */
package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdAnalyticsImpl;
import com.nd.analytics.internal.NdChannelReader;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;

/**
 * Static entry of the 9Analytics engine: holds the one NdAnalyticsImpl and hands each call on to
 * it. Calls made before initialize are dropped, apart from the channel and the CUID, which only
 * need the context.
 */
public final class NdAnalytics {

    /**
     * Set once by initialize and never cleared.
     */
    private static NdAnalyticsImpl impl;

    /**
     * Read only by startup, so it must be set before initialize to affect the startup that
     * initialize reports.
     */
    private static boolean reportStartupOnlyOnceADay = false;

    private NdAnalytics() {
    }

    private static void setContext(Context context) {
        // The first non-null context wins and later contexts are ignored; the application context
        // is used when it exists, otherwise the given context.
        if (Constant.appContext == null && context != null) {
            Context app = context.getApplicationContext();
            Constant.appContext = app != null ? app : context;
            Constant.packageName = Constant.appContext.getPackageName();
        }
    }

    public static synchronized void initialize(Context context, NdAnalyticsSettings settings) {
        // A second call returns here, so its settings are ignored.
        if (impl != null) {
            return;
        }
        setContext(context);
        impl = new NdAnalyticsImpl();
        // Null settings leave the send policy untouched.
        if (settings != null) {
            NdPreferenceFile.setSendPolicy(settings.getReportMode());
        }
        impl.initHooks();
        // Runs after impl is assigned, so startup's null check passes.
        startup(context);
    }

    public static void setReportStartupOnlyOnceADay(boolean onceADay) {
        reportStartupOnlyOnceADay = onceADay;
    }

    public static String getChannel(Context context) {
        setContext(context);
        if (impl != null) {
            return impl.getChannel();
        }
        // Without impl, the channel is read straight from the stored context, and a null result
        // becomes "".
        String channel = NdChannelReader.getChannel(Constant.appContext);
        return channel == null ? "" : channel;
    }

    public static String getCUID(Context context) {
        setContext(context);
        return PhoneProperty.getCuid();
    }

    public static void onEvent(Context context, int major, String minor) {
        if (impl != null) {
            impl.postEvent(context, major, 0, minor, null, null);
        }
    }

    public static void onInstallation(Context context) {
        if (impl != null) {
            impl.postInstallation(context);
        }
    }

    /** A startup is reported once a day when so set, else on every call. */
    public static void startup(Context context) {
        if (impl == null) {
            return;
        }
        // True posts through postLoginResult, false through postLogin.
        if (reportStartupOnlyOnceADay) {
            impl.postLoginResult(context);
        } else {
            impl.postLogin();
        }
    }

    public static void onStartSession(Context context) {
        if (impl != null) {
            impl.startSessionTracking(context);
        }
    }

    public static void onStopSession(Context context) {
        if (impl != null) {
            impl.stopSessionTracking(context);
        }
    }
}
