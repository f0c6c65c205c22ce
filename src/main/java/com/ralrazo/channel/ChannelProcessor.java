/*
 * Holds one static helper that reads the boolean config_is_reduce_version from the private
 * SETTING_NORMAL_GROUP preferences. When it is true, the helper resets it to false and stores 12
 * under weather_bk_type_ex through ConfigHelper. When the flag is false or absent, nothing is
 * written.
 */
package com.ralrazo.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.common.ConfigHelper;

public abstract class ChannelProcessor {

    public static void clearReduceVersionFlag(Context context, String strChannel){
        SharedPreferences weatherConfigSharedPreferences =
                context.getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_PRIVATE);
        boolean isReduceVersion = weatherConfigSharedPreferences.getBoolean("config_is_reduce_version", false);
        if(isReduceVersion){
            // commit writes synchronously, so the flag is cleared before the background type is
            // set. A second call then finds false and skips both writes.
            weatherConfigSharedPreferences.edit().putBoolean("config_is_reduce_version", false).commit();
            ConfigHelper.getInstance( CalendarApp.appContext).putInt("weather_bk_type_ex", 12);
        }
    }
}
