package com.ralrazo.analytics;

import android.content.Context;

/**
 * Older name for Analytics.submitEvent without a label.
 */
public class StatisticsReporter {

    public static void onEvent(Context context, int eventId) {
        Analytics.submitEvent(context, eventId);
    }
}
