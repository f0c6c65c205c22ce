package com.jalveDex.module;

import android.content.Context;

/**
 * Day mode, no channel, the context's density, logging off, online, release build; getAppName
 * returns null.
 */
public class CUIAppConfigDefault implements CUIAppConfig {
    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getChannel(Context context) {
        return null;
    }

    @Override
    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
