/*
 * Stores and reads one boolean in a SharedPreferences file named by nameSpace and opened in
 * private mode. setBooleanPref and getBooleanPref meet only when both are given the same nameSpace
 * and key.
 */
package com.lornenor.lib.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static void setBooleanPref(Context context, String nameSpace, String key, boolean value) {
        // commit() writes synchronously, unlike apply().
        SharedPreferences sharedPref = context.getSharedPreferences(nameSpace, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPref.edit();
        sharedPreferencesEditor.putBoolean(key, value);
        sharedPreferencesEditor.commit();
    }

    /**
     * Returns def when the key has never been written to that file.
     */
    public static boolean getBooleanPref(Context context, String nameSpace, String key, boolean def) {
        SharedPreferences sharedPref = context.getSharedPreferences(nameSpace, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, def);
    }
}
