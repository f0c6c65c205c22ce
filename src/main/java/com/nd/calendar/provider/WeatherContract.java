package com.nd.calendar.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Addresses of the weather city rows (User.db ListWeathInfo) behind the calendar's provider and the
 * launcher's provider.
 */
public final class WeatherContract {

	public static final String PATH_WEATHER = "ListWeathInfos";

	public static final class WeatherInfoColumns implements BaseColumns {
		/** Rows of this app's provider (its authority may be changed by setAuthority). */
		public static Uri CONTENT_URI = Uri.parse("content://" + CalendarDatas.authority + "/" + PATH_WEATHER);
		/** Rows of the calendar's own provider. */
		public static final Uri CALENDAR_CONTENT_URI = Uri.parse("content://com.nd.calendar.CalendarProvider/" + PATH_WEATHER);
		/** Rows of the launcher's provider, when installed. */
		public static final Uri PANDAHOME_CONTENT_URI = Uri.parse("content://com.nd.calendar.PandahomeProvider/" + PATH_WEATHER);
	}
}
