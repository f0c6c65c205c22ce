/*
 * Static helpers that save, read and remove strings by name in a private SharedPreferences file
 * named "cache".
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherPrefs {
    private static String cacheName = "cache";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String name, String content) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(name, content);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static String load(Context context, String name) {
        // A missing name reads as an empty string.
        return getPrefs(context).getString(name, "");
    }

    public static void remove(Context context, String name) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(name);
        editor.commit();
    }

}
