package com.dalneno.corelib.common;

import android.content.Context;

/** Page statistics, handed to the plugin's AnalyticsBridge once the plugin has set it. */
public class PageTracker {

    public static AnalyticsBridge bridge;

    public static void onPageStart(Context context, int pageId) {
        if (bridge != null) {
            bridge.onPageStart(context, pageId);
        }
    }

    public static void onPageEnd(Context context, int pageId) {
        if (bridge != null) {
            bridge.onPageEnd(context, pageId);
        }
    }
}
