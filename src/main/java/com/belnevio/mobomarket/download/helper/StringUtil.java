/*
 * Formats with the English locale so digits do not follow the device locale, and counts null or
 * whitespace-only strings as empty.
 */
package com.belnevio.mobomarket.download.helper;

import java.util.Locale;

public class StringUtil {

	public static String format(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}

	public static boolean isEmpty(String str) {
		return (str == null || "".equals(str.trim()));
	}

}
