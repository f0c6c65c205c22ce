/*
 * Holds a person's luck for each day of a week, read from a server reply and written back out as
 * the same JSON shape. iErrType and sCause report why there may be no days.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * A person's luck for the 7 days of a week: {"iErrType":0,"vecJxValue":[{"iFlowMingGValue":..,
 * "KEY_DATE":"yyyy-MM-dd","WEEK_NAME":..}, ...]}; sCause tells why there is none.
 */
public class WeeklyLuck implements ICommData {

	/** One day of the week. */
	public static class DayLuck {
		public int iFlowMingGValue;
		public String sDate;
		public String sWeekName;
	}

	public int iErrType;
	public String sCause;
	public Vector<DayLuck> vecJxValue;

	@Override
	public boolean SetJsonString(String json) {
		try {
			JSONObject j = new JSONObject(json);
			// A missing iErrType reads as 0, a missing sCause as null, and missing day fields as 0
			// or null.
			iErrType = j.optInt("iErrType", 0);
			sCause = j.optString("sCause", null);
			JSONArray arr = j.optJSONArray("vecJxValue");
			// When the reply has no vecJxValue array, the field keeps whatever it held before,
			// which is null on a fresh object.
			if (arr != null) {
				vecJxValue = new Vector<DayLuck>();
				for (int i = 0; i < arr.length(); i++) {
					// An element that is not an object throws, so the parse returns false with the
					// days read so far already in the vector.
					JSONObject o = arr.getJSONObject(i);
					DayLuck d = new DayLuck();
					d.iFlowMingGValue = o.optInt("iFlowMingGValue", 0);
					d.sDate = o.optString("KEY_DATE", null);
					d.sWeekName = o.optString("WEEK_NAME", null);
					vecJxValue.add(d);
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject j = new JSONObject();
			j.put("iErrType", iErrType);
			// sCause and vecJxValue are only written when set, so an object read back this way
			// gives the same keys.
			if (sCause != null) {
				j.put("sCause", sCause);
			}
			if (vecJxValue != null) {
				JSONArray arr = new JSONArray();
				for (DayLuck d : vecJxValue) {
					JSONObject o = new JSONObject();
					o.put("iFlowMingGValue", d.iFlowMingGValue);
					o.put("KEY_DATE", d.sDate);
					o.put("WEEK_NAME", d.sWeekName);
					arr.put(o);
				}
				j.put("vecJxValue", arr);
			}
			return j;
		} catch (Exception e) {
			return null;
		}
	}
}
