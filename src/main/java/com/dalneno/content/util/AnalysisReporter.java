package com.dalneno.content.util;

import android.content.Context;

import com.ralrazo.analytics.Analytics;

/**
 * Page and click statistics of the content screens, sent as the app's analytics events: the page
 * id is the event id, the label tells what happened.
 */
public class AnalysisReporter {

    public static void onPageStart(Context context, int pageId) {
        Analytics.submitEvent(context, pageId, "start");
    }

    public static void onPageEnd(Context context, int pageId) {
        Analytics.submitEvent(context, pageId, "end");
    }

    public static void reportStart(Context context, int pageId) {
        onPageStart(context, pageId);
    }

    public static void reportStop(Context context, int pageId) {
        onPageEnd(context, pageId);
    }

    /** A click on a resource of page pageId, coming from sourceType. */
    public static void reportClick(Context context, int pageId, int sourceType, int resId, int resType, int sourceId) {
        Analytics.submitEvent(context, pageId, "click_" + sourceType + "_" + resId + "_" + resType + "_" + sourceId);
    }
}
