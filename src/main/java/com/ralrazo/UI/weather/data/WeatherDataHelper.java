/*
 * Keeps the given context and the ConfigHelper instance obtained for it when constructed.
 */
package com.ralrazo.UI.weather.data;

import android.content.Context;

import com.nd.calendar.config.ConfigHelper;

public class WeatherDataHelper {

    private ConfigHelper calendarDb;
    private Context context;

    public WeatherDataHelper(Context context) {
        this.context = context;
        calendarDb = ConfigHelper.getInstance(context);
    }

    public void load() {
    }

}
