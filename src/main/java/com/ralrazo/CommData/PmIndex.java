package com.ralrazo.CommData;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The air quality of a city's day as the living-index screens show it, read from the city's
 * strPMJson column ({"text":"<value> <level>",...}, see PMIndex) with the time it was stored and
 * the day of the stored weather. The air index has no votes from the server.
 */
public class PmIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	private int indexValue;
	private String level = "";
	private String indexType = "";
	private DayInfo dayInfo = new DayInfo();

	/** Null when pmJson holds no value. */
	public static PmIndex from(String pmJson, String pmTime, String date) {
		try {
			String text = new JSONObject(pmJson).optString("text", "").trim();
			if (TextUtils.isEmpty(text)) {
				return null;
			}
			String[] parts = text.split(" ");
			PmIndex pm = new PmIndex();
			pm.indexValue = Integer.parseInt(parts[0]);
			pm.level = parts.length > 1 ? parts[1] : "";
			pm.indexType = pmTime == null ? "" : pmTime;
			pm.dayInfo.date = date;
			return pm;
		} catch (Exception e) {
			return null;
		}
	}

	public int getIndexValue() {
		return indexValue;
	}

	public String getLevel() {
		return level;
	}

	public int getGoodCount() {
		return 0;
	}

	public int getBadCount() {
		return 0;
	}

	/** The time the value was stored, "yyyy-MM-dd HH:mm:ss"; the votes on it are kept per time. */
	public String getIndexType() {
		return indexType;
	}

	public DayInfo getDayInfo() {
		return dayInfo;
	}

	public static class DayInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String date;

		/** yyyy-MM-dd */
		public String getDate() {
			return date;
		}
	}
}
