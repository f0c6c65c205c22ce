package com.nd.calendar.a;

/**
 * Process-wide application values; AppInfo.appId holds the application id that
 * ComDataDef.CalendarData.GET_APPID/SET_APPID read and write.
 */
public final class AppGlobals {

	public static final class AppInfo {
		public static int appId;
	}
}
