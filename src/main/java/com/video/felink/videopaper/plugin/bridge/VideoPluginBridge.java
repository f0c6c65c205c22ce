/*
 * Implements ActiveReportBridge by delegating each call to the ActiveReporter singleton for the
 * given context; event resource ids pass through mapResId first.
 */
package com.video.felink.videopaper.plugin.bridge;

import android.content.Context;

import com.dalneno.corelib.common.ActiveReportBridge;
import com.dalneno.corelib.util.HostUtil;
import com.video.dalneno.videopaper.plugin.analytics.ActiveReporter;

public class VideoPluginBridge implements ActiveReportBridge {

    // 25000104 is reported as 25000106 or 25000105 depending on the host
    private int mapResId(Context context, int resId) {
        // The secondary-host check runs first, so if both checks were true the id would become
        // 25000106. When neither holds, 25000104 passes through unchanged, and any other id is
        // returned as given.
        if (String.valueOf(resId).equals(String.valueOf(25000104))) {
            if (HostUtil.isSecondaryHost(context)) {
                resId = 25000106;
            } else if (HostUtil.isPrimaryHost(context)) {
                resId = 25000105;
            }
        }
        return resId;
    }

    @Override
    public void reportEvent(Context context, int resId, String resIdentity) {
        ActiveReporter.getInstance(context).reportEvent(context, mapResId(context, resId),
                resIdentity);
    }

    @Override
    public void reportEvent(Context context, int resId) {
        ActiveReporter.getInstance(context).reportEvent(context, mapResId(context, resId));
    }

    @Override
    public String getSignKey(Context context) {
        // The same key that AnalyticsReporter.init passes to TMAnalytics.
        return ActiveReporter.getInstance(context).getSignKey();
    }

    @Override
    public void reportActiveIfDue(Context context) {
        ActiveReporter.getInstance(context).reportActiveIfDue();
    }

}
