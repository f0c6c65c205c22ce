package com.ralrazo.UI.detail.util;

import org.json.JSONObject;

/**
 * Reads the parts of a pull-down tip (weather item type 500).
 */
public class TipParser {

	/** The "line" of the tip item, "" when the item has none or is no JSON object. */
	public static String parseLine(String json) {
		try {
			return new JSONObject(json).optString("line");
		} catch (Exception e) {
			return "";
		}
	}

	/** The tip text without surrounding blanks. */
	public static String parseText(String text) {
		return text == null ? "" : text.trim();
	}
}
