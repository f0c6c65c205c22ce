package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The air quality of a city, read from the strPMJson column: the "pm" object of the type-100
 * item, {text: "<value> <level>", act, icon}. The answer has one (government) source, so both
 * sources give the same values and getSourceInfo is 2 (government) when a value is present.
 */
public class PMIndex {

	private int sourceInfo = 0;
	private PMIndexInfo govSource = new PMIndexInfo();

	public boolean setJsonString(String json) {
		try {
			String text = new JSONObject(json).optString("text", "").trim();
			if (TextUtils.isEmpty(text)) {
				return false;
			}
			String[] parts = text.split(" ");
			govSource.pm25 = parts[0];
			govSource.hint = parts.length > 1 ? parts[1] : "";
			sourceInfo = 2;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 0 none, 2 government; readers treat 3 as the user's choice and others as the US source. */
	public int getSourceInfo() {
		return sourceInfo;
	}

	public PMIndexInfo getGovSource() {
		return govSource;
	}

	public PMIndexInfo getUSSource() {
		return govSource;
	}

	public static class PMIndexInfo {
		private String pm25 = "";
		private String hint = "";

		public String getPM25() {
			return pm25;
		}

		public String getHint() {
			return hint;
		}

		/** The one (government) source the answer has, named as the widget skins show it. */
		public String getSourceName() {
			return "环保部";
		}

		/** The air quality value, the first part of the text (as getPM25). */
		public String getAirGrd() {
			return pm25;
		}
	}
}
