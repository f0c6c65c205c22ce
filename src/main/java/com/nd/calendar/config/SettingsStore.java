package com.nd.calendar.config;

import android.content.Context;

/**
 * The calendar settings ("calendarSet" preferences of com.nd.calendar.common.ConfigHelper) under
 * the name the settings screens use.
 */
public class SettingsStore extends com.nd.calendar.common.ConfigHelper {

	private static SettingsStore instance = null;

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	protected SettingsStore(Context context) {
		super(context);
	}

	/** The text stored under key, or defaultValue. */
	public String optString(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	/** Whether the status bar can be made fully transparent. */
	public static boolean supportsTranslucentStatus() {
		return isModernDevice();
	}
}
