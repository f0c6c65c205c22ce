/*
 * Holds one push entry from the response body, fills its fields from JSON and hands the nested
 * "stat" object to its PushStat.
 */
package com.ralrazo.UI.baidu.push;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

public class PushMessage {
	public String id;
	public int type;
	public String act;
	public String pushTime;
	public Date pushDate;
	public String expireTime;
	public Date expireDate;
	public String infoAct;
	public boolean ready = false;
	
	public PushStat stat = new PushStat();
	
	public void parse(JSONObject jsonBody) {
		ready = false;
		id = jsonBody.optString("id");
		type = jsonBody.optInt("type");
		act = jsonBody.optString("act");
		pushTime = jsonBody.optString("pushTime");
		expireTime = jsonBody.optString("expireTime");
		infoAct = jsonBody.optString("infoAct");
		
		// times are sent in seconds
		if (!TextUtils.isEmpty(pushTime)) {
			// The value is in seconds and is multiplied by 1000 for Date, so 1000 becomes 1000000
			// ms. A non-numeric string throws NumberFormatException to the caller, and a missing
			// key gives "" and leaves the date unset.
			long pushTimeMs = Long.parseLong(pushTime);
			pushDate = new Date(pushTimeMs * 1000);
		}
		if (!TextUtils.isEmpty(expireTime)) {
			long expireTimeMs = Long.parseLong(expireTime);
			expireDate = new Date(expireTimeMs * 1000);
		}
		
		// Without a "stat" object, stat keeps its unparsed fields.
		if (!jsonBody.isNull("stat")) {
			JSONObject jsonStat = jsonBody.optJSONObject("stat");
			stat.parse(jsonStat);
		}
	}
}
