package com.dalneno.corelib.common;

import android.content.Context;

/** Event statistics, handed to the plugin's ActiveReportBridge once the plugin has set it. */
public class EventTracker {

    public static ActiveReportBridge bridge;

    public static void onEvent(Context context, int eventId) {
        if (bridge != null) {
            bridge.reportEvent(context, eventId);
        }
    }
}
