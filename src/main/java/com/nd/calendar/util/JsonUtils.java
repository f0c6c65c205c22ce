package com.nd.calendar.util;

import org.json.JSONObject;

/**
 * The JSON helpers of FileUtils under the names some callers use.
 */
public class JsonUtils extends FileUtils {

	public static boolean writeJsonFile(String dir, Object item, String name) {
		return writeJson(dir, item, name);
	}

	public static String getJsonString(JSONObject json, String key) {
		return getString(json, key);
	}
}
