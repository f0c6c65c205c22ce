/*
 * Holds one account's people list as exchanged with the server, plus the highest version seen in a
 * reply. Rows come in one at a time from local storage through addLocalData, or all at once from a
 * server reply through SetJsonString, which replaces the list. ToJsonObject writes the list back
 * out for upload. The uid must be set first, because both read paths stamp it on each entry as
 * lUid.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The people list of one account exchanged with the server, with the highest version seen.
 */
public class PeopleListOpt extends PeopleInfoOpt implements ICommData {

	private static final long serialVersionUID = 1L;

	public ArrayList<PeopleInfoOpt> mOptList = new ArrayList<PeopleInfoOpt>();
	public int miHightVersion;
	private long uid;

	public PeopleListOpt() {
	}

	public PeopleListOpt(int version) {
		iVersion = version;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/** Adds one stored row (PeopInfo ipeopleId, sPersonJson). */
	public boolean addLocalData(int peopleId, String json) {
		PeopleInfoOpt opt = new PeopleInfoOpt();
		// A row whose JSON cannot be read is not added and the call returns false. A row that is
		// read gets the stored id and the current uid, whatever its JSON held.
		if (!opt.SetLocalData(json)) {
			return false;
		}
		opt.iPeopleId = peopleId;
		opt.lUid = uid;
		mOptList.add(opt);
		return true;
	}

	@Override
	public boolean SetJsonString(String json) {
		try {
			JSONObject j = new JSONObject(json);
			// The reply's top-level version is the starting point, and any entry with a higher
			// iVersion raises it. For example, a top-level 5 with entries at 3 and 8 ends at 8.
			miHightVersion = j.optInt("iVersion", 0);
			JSONArray arr = j.optJSONArray("list");
			// The list is emptied before parsing. An entry that SetLocalData rejects is skipped
			// silently, but a non-object element throws, which returns false and leaves the list
			// partly filled.
			mOptList.clear();
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					PeopleInfoOpt opt = new PeopleInfoOpt();
					if (opt.SetLocalData(arr.getJSONObject(i).toString())) {
						opt.lUid = uid;
						opt.euPepDtFrom = PEPDT_FROM.PEPDTF_SERVER;
						if (opt.iVersion > miHightVersion) {
							miHightVersion = opt.iVersion;
						}
						mOptList.add(opt);
					}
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
			j.put("uid", uid);
			// This writes this object's own iVersion, set by the constructor, not miHightVersion.
			j.put("iVersion", iVersion);
			JSONArray arr = new JSONArray();
			for (PeopleInfoOpt opt : mOptList) {
				arr.put(opt.ToJsonObject());
			}
			j.put("list", arr);
			return j;
		} catch (Exception e) {
			return null;
		}
	}
}
