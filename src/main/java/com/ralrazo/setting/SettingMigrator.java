/*
 * One-time reset: if the reduce-version flag in the SETTING_NORMAL_GROUP preferences is true, it
 * is cleared synchronously with commit and weather_bk_type_ex is set to 12 through ConfigHelper;
 * otherwise nothing changes.
 */
package com.ralrazo.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.config.ConfigHelper;

public abstract class SettingMigrator {
    public SettingMigrator() {
    }

    public static void migrateSettings(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_PRIVATE);
        if(sp.getBoolean("config_is_reduce_version", false)) {
            sp.edit().putBoolean("config_is_reduce_version", false).commit();
            ConfigHelper.getInstance(CalendarApp.instance).putInt("weather_bk_type_ex", 12);
        }

    }
}
