package com.nd.calendar.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's 12/24-hour clock setting (Settings.System.TIME_12_24), which the widgets read when
 * they draw the time. Writing it needs the system-settings permission; without it putString throws
 * SecurityException to the caller.
 */
public class TimeFormatSettings {

	/** An unset setting counts as 12-hour format. */
	public static boolean is24HourFormat(Context context) {
		return "24".equals(Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24));
	}

	public static void set24HourFormat(Context context, boolean hour24) {
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, hour24 ? "24" : "12");
	}
}
