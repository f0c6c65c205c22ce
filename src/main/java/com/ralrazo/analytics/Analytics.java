package com.ralrazo.analytics;

import android.content.Context;

import com.nd.analytics.internal.NdAnalyticsProxy;

/**
 * The app's analytics entry: events, sessions, channel and device id, all handed to the in-tree
 * 9Analytics engine, which buffers them in SQLite and uploads them.
 */
public class Analytics {

    /** Automatic upload policy of the engine. */
    private static final int REPORT_POLICY_AUTO = 0;

    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NdAnalyticsProxy.initialize(app, REPORT_POLICY_AUTO, app.getPackageName());
        initialized = true;
    }

    public static void submitEvent(Context context, int eventId) {
        submitEvent(context, eventId, "");
    }

    public static void submitEvent(Context context, int eventId, String label) {
        NdAnalyticsProxy.onEvent(context, eventId, label);
    }

    public static String getChannel(Context context) {
        return NdAnalyticsProxy.getChannel(context);
    }

    public static String getCUID(Context context) {
        return NdAnalyticsProxy.getCuid(context);
    }

    public static void onStartSession(Context context) {
        NdAnalyticsProxy.onStartSession(context);
    }

    public static void onStopSession(Context context) {
        NdAnalyticsProxy.onStopSession(context);
    }
}
