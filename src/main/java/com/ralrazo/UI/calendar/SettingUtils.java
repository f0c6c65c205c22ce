package com.ralrazo.UI.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the reminder settings ("com.ralrazo.UI.view.Setting.*" keys) in the app's
 * default preferences. A value that was never set reads as "", except the time all-day schedules
 * are reminded at, which is 08:00 until one is chosen.
 */
public class SettingUtils {

	private static final String DEFAULT_REMIND_TIME = "com.ralrazo.UI.view.Setting.DefaultRemindTime";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, DEFAULT_REMIND_TIME.equals(key) ? "08:00:00" : "");
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getSetting(Context context, String key) {
		return getString(context, key);
	}

	public static String readSetting(Context context, String key) {
		return getString(context, key);
	}

	public static String getValue(Context context, String key) {
		return getString(context, key);
	}
}
