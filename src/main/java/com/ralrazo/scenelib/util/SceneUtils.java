package com.ralrazo.scenelib.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time texts of the scene masks and topic headers, in the default locale and time zone.
 */
public class SceneUtils {

	/** Clock time of ms, e.g. "08:05". */
	public static String formatTime(long ms) {
		return formatTimestamp(ms, "HH:mm");
	}

	/** Date of ms, e.g. "2014.05.20". */
	public static String formatDate(long ms) {
		return formatTimestamp(ms, "yyyy.MM.dd");
	}

	public static String formatTimestamp(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}
}
