package com.ralrazo.CommData;


/**
 * Answer of the version check: server version, download address and the data versions.
 */
public class UpgradeInfo {

	public int versionCode;
	public String versionName;
	public String downUrl;
	public int holidayVer;
	public int indexCommentVer;
	public int pulishId;
	public String pulishInfo;
	public int isGameStop;
	public int iImageFlag;
	public int iDataSour;
	public int iSdkUpdate;
	public int iSmartUpdateType;
	public int bShowInfo;
	public int bUpdate;
	public int lMinVer;
	public String sInfo;
	public int ismanual;
	public String currentVersionName;

	/**
	 * Reads the answer of a manual update check ({"Code":0, ...} with the version fields at the top
	 * level or under "Data"); fields that are absent keep their values.
	 */
	public void initDataFromJson(android.content.Context context, org.json.JSONObject json) {
		if (json == null) {
			return;
		}
		org.json.JSONObject d = json.optJSONObject("Data");
		if (d == null) {
			d = json;
		}
		versionCode = d.optInt("iServerVer", versionCode);
		versionName = d.optString("sVerCode", versionName);
		downUrl = d.optString("sDownUrl", downUrl);
		sInfo = d.optString("sInfo", sInfo);
		bUpdate = d.optInt("bUpdate", bUpdate);
		bShowInfo = d.optInt("bShowInfo", bShowInfo);
		lMinVer = d.optInt("lMinVer", lMinVer);
		iSdkUpdate = d.optInt("iSdkUpdate", iSdkUpdate);
		iSmartUpdateType = d.optInt("iSmartUpdateType", iSmartUpdateType);
	}

}
