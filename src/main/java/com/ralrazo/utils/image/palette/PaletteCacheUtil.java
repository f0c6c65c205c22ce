package com.ralrazo.utils.image.palette;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

/**
 * Colours taken from background images, kept by image address ("#RRGGBB"), so that a page can
 * paint its background before the image itself is loaded.
 */
public class PaletteCacheUtil {
    private static final String PREFS = "palette_cache";

    public static String getCachedPalette(String url) {
        if (url == null || CalendarApp.appContext == null) {
            return null;
        }
        SharedPreferences prefs = CalendarApp.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(url, null);
    }
}
