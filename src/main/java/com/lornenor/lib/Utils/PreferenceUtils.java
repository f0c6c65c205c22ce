package com.lornenor.lib.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static void setBooleanPref(Context context, String nameSpace, String key, boolean value) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, unlike apply().
        SharedPreferences sharedPref = context.getSharedPreferences(nameSpace, 0);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPref.edit();
        sharedPreferencesEditor.putBoolean(key, value);
        sharedPreferencesEditor.commit();
    }

    public static boolean getBooleanPref(Context context, String nameSpace, String key, boolean def) {
        SharedPreferences sharedPref = context.getSharedPreferences(nameSpace, 0);
        // def is returned when the key is absent.
        return sharedPref.getBoolean(key, def);
    }
}
