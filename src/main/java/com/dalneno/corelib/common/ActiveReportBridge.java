package com.dalneno.corelib.common;

import android.content.Context;

/** Active and event reporting, supplied by the plugin (VideoPluginBridge). */
public interface ActiveReportBridge {

    void reportEvent(Context context, int resId, String resIdentity);

    void reportEvent(Context context, int resId);

    String getSignKey(Context context);

    void reportActiveIfDue(Context context);
}
