/*
 * Keeps a name-match result in public fields and converts it to and from JSON text. getString
 * writes every field under its own name, and parse reads the same names back, so the two key lists
 * must match. Keys that are missing on parse fall back to 0 or "".
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

/**
 * Result of the name match (姓名配对): rating, score and texts. Kept as JSON (getString/parse)
 * between sessions.
 */
public class MatchResult {

	public int code;
	public String title;
	public String tag;
	public float rating;
	public float score;
	public int detailTop;
	public int detailMiddle;
	public int detailBottom;
	public String maleSummary;
	public String femaleSummary;
	public String maleMatch;
	public String femaleMatch;
	public String status;
	public String firstAnalysis;
	public String secondAnalysis;
	public String thirdAnalysis;
	public String fourthAnalysis;
	public String fifthAnalysis;
	public String sixthAnalysis;
	public String seventhAnalysis;

	/** Fills the fields from the JSON of getString; false when it is not JSON. */
	public boolean parse(String json) {
		try {
			// Only text that is not a JSON object throws here. Every later opt call falls back to
			// a default instead of failing, so "{}" still returns true and resets every field.
			JSONObject j = new JSONObject(json);
			code = j.optInt("code");
			title = j.optString("title");
			tag = j.optString("tag");
			// optDouble returns a double, which is narrowed to float. A missing rating becomes 0.
			rating = (float) j.optDouble("rating", 0);
			score = (float) j.optDouble("score", 0);
			detailTop = j.optInt("detailTop");
			detailMiddle = j.optInt("detailMiddle");
			detailBottom = j.optInt("detailBottom");
			// put drops a key whose value is null, so a null summary written by getString comes
			// back from parse as "".
			maleSummary = j.optString("maleSummary");
			femaleSummary = j.optString("femaleSummary");
			maleMatch = j.optString("maleMatch");
			femaleMatch = j.optString("femaleMatch");
			status = j.optString("status");
			firstAnalysis = j.optString("firstAnalysis");
			secondAnalysis = j.optString("secondAnalysis");
			thirdAnalysis = j.optString("thirdAnalysis");
			fourthAnalysis = j.optString("fourthAnalysis");
			fifthAnalysis = j.optString("fifthAnalysis");
			sixthAnalysis = j.optString("sixthAnalysis");
			seventhAnalysis = j.optString("seventhAnalysis");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The result as JSON, read back by parse. */
	public String getString() {
		try {
			JSONObject j = new JSONObject();
			j.put("code", code);
			j.put("title", title);
			j.put("tag", tag);
			// The float is widened to double when stored. If the value is NaN or infinite, put
			// throws and getString returns "".
			j.put("rating", rating);
			j.put("score", score);
			j.put("detailTop", detailTop);
			j.put("detailMiddle", detailMiddle);
			j.put("detailBottom", detailBottom);
			j.put("maleSummary", maleSummary);
			j.put("femaleSummary", femaleSummary);
			j.put("maleMatch", maleMatch);
			j.put("femaleMatch", femaleMatch);
			j.put("status", status);
			j.put("firstAnalysis", firstAnalysis);
			j.put("secondAnalysis", secondAnalysis);
			j.put("thirdAnalysis", thirdAnalysis);
			j.put("fourthAnalysis", fourthAnalysis);
			j.put("fifthAnalysis", fifthAnalysis);
			j.put("sixthAnalysis", sixthAnalysis);
			j.put("seventhAnalysis", seventhAnalysis);
			return j.toString();
		} catch (Exception e) {
			// Passing this "" back into parse fails, so parse returns false.
			return "";
		}
	}
}
