package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

import org.json.JSONObject;

import java.util.Date;

/**
 * The text helpers of StringHelp (inherited) under the names some callers use.
 */
public class DataUtils extends StringHelp {

	public static JSONObject parseJson(String json) {
		return parseJsonObject(json);
	}

	/** The time a date label ("name yyyy/MM/dd HH:mm", split on spaces) names. */
	public static Date parseDate(DateInfo today, String[] dateLabel) {
		return toDate(today, dateLabel);
	}

	public static String sha1(String content) {
		return sha1Hex(content);
	}
}
