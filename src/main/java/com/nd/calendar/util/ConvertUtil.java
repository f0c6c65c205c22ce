package com.nd.calendar.util;

/**
 * Conversions of the values the servers send as text.
 */
public class ConvertUtil {

	/** The number in text; 0 for null or text that is no whole number. */
	public static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
