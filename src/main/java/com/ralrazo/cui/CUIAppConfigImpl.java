/*
 * Answers the CUI module's app-configuration queries by delegating each one to the application's
 * existing helpers and singletons: analytics channel, share switch, test control and ConfigHelper
 * flags.
 */
package com.ralrazo.cui;

import android.content.Context;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.ComFun.ScreenUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.module.CUIAppConfig;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;

public class CUIAppConfigImpl implements CUIAppConfig {
    @Override
    public String getFileProviderAuthority() {
        // Builds the authority from the running package name plus ".fileprovider".
        return CUIProxy.getContext().getPackageName() + ".fileprovider";
    }

    @Override
    public String getChannel(Context context) {
        return Analytics.getChannel(context);
    }

    @Override
    public boolean isShareDisabled() {
        return AppConfig.GetInstance().DISABLE_SHARE;
    }

    @Override
    public boolean isTestEnabled() {
        return TestControl.getInstance().isTestEnabled();
    }

    @Override
    public boolean isLogEnabled() {
        // Logging is reported as enabled in every build.
        return true;
    }

    @Override
    public boolean isOnline() {
        // Reads the web_SetCahcheMode flag from ConfigHelper, and returns false when it has never
        // been set.
        return ConfigHelper.getInstance(CalendarApp.appContext).getBoolean("web_SetCahcheMode", false);
    }

    @Override
    public float getDensity(Context context) {
        // Returns ScreenUtil's font scale value as the density.
        return ScreenUtil.getFontScale(context);
    }
}
