package com.nd.calendar.config;

import android.content.Context;

/**
 * The calendar settings under the package name its callers import; the same "calendarSet"
 * preferences as com.nd.calendar.common.ConfigHelper.
 */
public class ConfigHelper extends com.nd.calendar.common.ConfigHelper {

    private static ConfigHelper instance = null;

    public static synchronized ConfigHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigHelper(context);
        }
        return instance;
    }

    protected ConfigHelper(Context context) {
        super(context);
    }
}
