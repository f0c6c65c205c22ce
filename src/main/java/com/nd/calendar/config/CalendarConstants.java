package com.nd.calendar.config;

/**
 * Calendar constants: the almanac tables and the default ad keys.
 */
public final class CalendarConstants {

	/** See com.nd.calendar.config.CalendarTables. */
	public static final class CalendarTables {
		public static final String[] almanacTerms = com.nd.calendar.config.CalendarTables.almanacTerms;
		public static final int[] clashIndexMap = com.nd.calendar.config.CalendarTables.clashIndexMap;
		public static final String[] zodiacNames = com.nd.calendar.config.CalendarTables.zodiacNames;
	}

	/** Default ad keys: none configured, so no default ad is loaded. */
	public static final class DefaultStrings {
		/** Key of the default ad page of a card. */
		public static final String label = "";
		/** Address that lists the ad places of a scene. */
		public static final String text = "";
	}

	private CalendarConstants() {
	}
}
