/*
 * Holds the provider authority and the content Uri for ListWeathInfos; contentUri is built once at
 * class load, and setAuthority rebuilds it along with the authority.
 */
package com.nd.calendar.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class  CalendarDatas
{
	public static String authority="com.nd.calendar.CalendarProvider";

	public static void setAuthority(String authority) {
		CalendarDatas.authority = authority;
		CityDataColumns.contentUri = Uri.parse("content://" + CalendarDatas.authority + "/" + "ListWeathInfos");
	}
	
	public static final class CityDataColumns implements BaseColumns{
		public static Uri contentUri = Uri.parse("content://" + CalendarDatas.authority + "/" + "ListWeathInfos");

	}
}
