package com.nd.calendar.config;

import android.content.Context;

/**
 * The calendar settings ("calendarSet" preferences of com.nd.calendar.common.ConfigHelper) under
 * the name the background and skin screens use.
 */
public class SettingsPrefs extends com.nd.calendar.common.ConfigHelper {

	private static SettingsPrefs instance = null;

	public static synchronized SettingsPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsPrefs(context);
		}
		return instance;
	}

	protected SettingsPrefs(Context context) {
		super(context);
	}

	/** Stores value under key and saves it. */
	public void setInt(String key, int value) {
		putInt(key, value);
		commit();
	}
}
