package com.ralrazo.CommData.fortune;

import org.json.JSONObject;

/**
 * A person with its sync state: the change made (iDataOpt), what to do with the database row
 * (DbDataOpt), whether it reached the server (iSyn) and where it comes from.
 */
public class PeopleInfoOpt extends PeopleInfo {

	private static final long serialVersionUID = 1L;

	/** Operation on a person: add, modify, delete (stored as iOpt = ordinal). */
	public enum PEPDT_OPT {
		PEPDTO_ADD, PEPDTO_MOD, PEPDTO_DEL
	}

	/** Origin of a person record. */
	public enum PEPDT_FROM {
		PEPDTF_NULL, PEPDTF_LOCAL, PEPDTF_SERVER, PEPDTF_FILE, PEPDTF_TEMP
	}

	public PEPDT_OPT iDataOpt = PEPDT_OPT.PEPDTO_ADD;
	public PEPDT_OPT DbDataOpt = PEPDT_OPT.PEPDTO_ADD;
	public int iSyn;
	public int iVersion;
	public PEPDT_FROM euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;

	public PeopleInfoOpt() {
	}

	public PeopleInfoOpt(PeopleInfo info) {
		super(info);
		if (info instanceof PeopleInfoOpt) {
			copyOpt((PeopleInfoOpt) info);
		}
	}

	/** The person data of info with the row and sync state of old. */
	public PeopleInfoOpt(PeopleInfo info, PeopleInfoOpt old) {
		super(info);
		if (old != null) {
			copyOpt(old);
			iPeopleId = old.iPeopleId;
			lUid = old.lUid;
			sGuid = old.sGuid;
		}
	}

	private void copyOpt(PeopleInfoOpt o) {
		iDataOpt = o.iDataOpt;
		DbDataOpt = o.DbDataOpt;
		iSyn = o.iSyn;
		iVersion = o.iVersion;
		euPepDtFrom = o.euPepDtFrom;
	}

	/** Reads the stored JSON of PeopInfo.sPersonJson. */
	public boolean SetLocalData(String json) {
		try {
			JSONObject j = new JSONObject(json);
			fromJson(j);
			iDataOpt = PEPDT_OPT.values()[j.optInt("iOpt", iDataOpt.ordinal())];
			iSyn = j.optInt("iSyn", iSyn);
			iVersion = j.optInt("iVersion", iVersion);
			euPepDtFrom = PEPDT_FROM.values()[j.optInt("iFrom", euPepDtFrom.ordinal())];
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public JSONObject ToJsonObject() {
		JSONObject j = super.ToJsonObject();
		if (j != null) {
			try {
				j.put("iOpt", iDataOpt.ordinal());
				j.put("iSyn", iSyn);
				j.put("iVersion", iVersion);
				j.put("iFrom", euPepDtFrom.ordinal());
			} catch (Exception e) {
				return null;
			}
		}
		return j;
	}
}
