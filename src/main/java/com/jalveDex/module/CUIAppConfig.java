package com.jalveDex.module;

import android.content.Context;

/**
 * Supplies night mode, channel, density and build flags to callers.
 */
public interface CUIAppConfig {
    boolean isNightMode();

    String getAppName();

    String getChannel(Context context);

    float getDensity(Context context);

    boolean isLogEnabled();

    boolean isOnline();

    boolean isDebug();
}
