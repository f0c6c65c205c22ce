/*
 * Holds one person's profile and moves it between three forms: a copy of another instance, the
 * JSON object written by ToJsonObject and read back by SetJsonString, and the JSON text that
 * toString returns. The JSON form carries every field except iPeopleId and lUid, so those two
 * survive only a copy. Equality rests on name, sex, birth date and hours together with sGuid.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A person whose fortune is shown: name, sex and birth (Gregorian date and lunar hour).
 * Stored as JSON in User.db PeopInfo.sPersonJson.
 */
public class PeopleInfo implements ICommData, Serializable {

	private static final long serialVersionUID = 1L;

	/** Occupation names sent to the fortune server, indexed by occupation. */
	public static final String[] OCCUPATION_ARRAY = { "其他", "学生", "上班族", "自由职业", "企业主", "公务员" };
	/** Marital states sent to the fortune server, indexed by marital. */
	public static final String[] MARITAL_ARRAY = { "保密", "单身", "恋爱中", "已婚" };

	public int iPeopleId;
	public String sGuid = "";
	public String sPersonName = "";
	public String sSex = "";
	public int iYear;
	public int iMonth;
	public int iDay;
	public int iHour;
	public String sLlHour = "";
	public boolean bHost;
	public int occupation;
	public int marital;
	public long lUid;

	public PeopleInfo() {
	}

	public PeopleInfo(PeopleInfo other) {
		// A null source leaves every field at its default.
		copyFrom(other);
	}

	protected void copyFrom(PeopleInfo other) {
		if (other == null) {
			return;
		}
		iPeopleId = other.iPeopleId;
		sGuid = other.sGuid;
		sPersonName = other.sPersonName;
		sSex = other.sSex;
		iYear = other.iYear;
		iMonth = other.iMonth;
		iDay = other.iDay;
		iHour = other.iHour;
		sLlHour = other.sLlHour;
		bHost = other.bHost;
		occupation = other.occupation;
		marital = other.marital;
		lUid = other.lUid;
	}

	@Override
	public boolean SetJsonString(String json) {
		try {
			// Any parse failure gives false and leaves the fields as they were.
			return fromJson(new JSONObject(json));
		} catch (Exception e) {
			return false;
		}
	}

	protected boolean fromJson(JSONObject j) {
		// Each read falls back to the current value, so any key absent from the JSON keeps what
		// the object already held.
		sGuid = j.optString("sGuid", sGuid);
		sPersonName = j.optString("sPersonName", sPersonName);
		sSex = j.optString("sSex", sSex);
		iYear = j.optInt("iYear", iYear);
		iMonth = j.optInt("iMonth", iMonth);
		iDay = j.optInt("iDay", iDay);
		iHour = j.optInt("iHour", iHour);
		sLlHour = j.optString("sLlHour", sLlHour);
		bHost = j.optBoolean("bHost", bHost);
		occupation = j.optInt("occupation", occupation);
		marital = j.optInt("marital", marital);
		return true;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject j = new JSONObject();
			j.put("sGuid", sGuid);
			j.put("sPersonName", sPersonName);
			j.put("sSex", sSex);
			j.put("iYear", iYear);
			j.put("iMonth", iMonth);
			j.put("iDay", iDay);
			j.put("iHour", iHour);
			j.put("sLlHour", sLlHour);
			j.put("bHost", bHost);
			j.put("occupation", occupation);
			j.put("marital", marital);
			return j;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int hashCode() {
		// For example, name A, sex 男, born 1990-5-1, iHour 8 and sLlHour 辰 give the key
		// "A|男|1990-5-1|8|辰". sGuid, bHost, occupation, marital and the ids take no part in it.
		String key = sPersonName + "|" + sSex + "|" + iYear + "-" + iMonth + "-" + iDay + "|" + iHour + "|" + sLlHour;
		return key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PeopleInfo)) {
			return false;
		}
		PeopleInfo p = (PeopleInfo) o;
		// String.valueOf lets a null sGuid be compared without a NullPointerException, so two
		// people with null sGuids and the same key are equal.
		return hashCode() == p.hashCode() && String.valueOf(sGuid).equals(String.valueOf(p.sGuid));
	}

	@Override
	public String toString() {
		JSONObject j = ToJsonObject();
		// ToJsonObject gives null only on failure, and that becomes "" here.
		return j == null ? "" : j.toString();
	}
}
