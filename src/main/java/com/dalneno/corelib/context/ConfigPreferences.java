package com.dalneno.corelib.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.dalneno.corelib.context.WidgetSkinManager;

/**
 * The plugin's own settings (the guide's "key_plugin_close_guide", the welcome dialog flag) and the
 * version of the host it runs beside.
 */
public class ConfigPreferences {

    private static final String PREFS_NAME = "video_plugin_config";
    private static final String KEY_SHOW_WELCOME = "key_show_welcome";

    private static ConfigPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ConfigPreferences(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean shouldShowWelcome() {
        return preferences.getBoolean(KEY_SHOW_WELCOME, true);
    }

    public void setShowWelcome(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_WELCOME, show).apply();
    }

    /** Version code of the primary host app, 0 when it is not installed. */
    public int getHostVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WidgetSkinManager.PRIMARY_HOST_PACKAGE, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
