package com.dalneno.corelib.analytics;

import android.content.Context;

import com.dalneno.corelib.common.EventTracker;

/** Labelled events, reported through the same bridge as EventTracker. */
public class AnalyticsEvents {

    public static void onEvent(Context context, int eventId, String label) {
        if (EventTracker.bridge != null) {
            EventTracker.bridge.reportEvent(context, eventId, label);
        }
    }
}
