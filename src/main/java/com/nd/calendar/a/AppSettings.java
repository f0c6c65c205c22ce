package com.nd.calendar.a;

import android.content.Context;

/**
 * The calendar settings ("calendarSet" preferences of com.nd.calendar.common.ConfigHelper) under
 * the name the month screen uses.
 */
public class AppSettings extends com.nd.calendar.common.ConfigHelper {

	private static AppSettings instance = null;

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	protected AppSettings(Context context) {
		super(context);
	}
}
