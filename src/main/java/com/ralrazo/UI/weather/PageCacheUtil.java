/*
 * Stores page text per city in a private SharedPreferences file named "cache". Keys are the given
 * code plus a trailing underscore; getPage returns an empty string when nothing is stored.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.SharedPreferences;

public class PageCacheUtil {
	
	private static String prefsName = "cache";
	
	/**
	 * Task_210 also passes codes ending in its date suffix, so a city's page and its date sit
	 * under separate keys.
	 */
	private static final String toPrefKey(String cityCode){
		return cityCode + "_";
	}

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

	public static void savePage(Context context, String cityCode, String cityPage){
		SharedPreferences sp = getPrefs(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(toPrefKey(cityCode), cityPage);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	
	public static String getPage(Context context, String cityCode){
		SharedPreferences sp = getPrefs(context);
		return sp.getString(toPrefKey(cityCode), "");
	}
	
	public static void removePage(Context context, String cityCode){
		SharedPreferences sp = getPrefs(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(toPrefKey(cityCode));
		editor.commit();
	}
}
