package com.jalveDex.module;

import android.content.Context;

/**
 * Supplies the file provider authority, test mode, channel, density and flags to callers.
 */
public interface CUIAppConfig {
    boolean isTestEnabled();

    String getFileProviderAuthority();

    String getChannel(Context context);

    float getDensity(Context context);

    boolean isLogEnabled();

    boolean isOnline();

    boolean isShareDisabled();
}
