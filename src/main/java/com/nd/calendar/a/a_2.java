package com.nd.calendar.a;

/**
 * Process-wide application values; a_3.a holds the application id that
 * ComDataDef.CalendarData.GET_APPID/SET_APPID read and write.
 */
public final class a_2 {

	public static final class a_3 {
		public static int a;
	}
}
