package com.jalveDex.module;

import android.content.Context;

/**
 * Test mode off, no channel, the context's density, logging off, online, sharing on;
 * getFileProviderAuthority returns null.
 */
public class CUIAppConfigDefault implements CUIAppConfig {
    @Override
    public boolean isTestEnabled() {
        return false;
    }

    @Override
    public String getFileProviderAuthority() {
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
    public boolean isShareDisabled() {
        return false;
    }
}
