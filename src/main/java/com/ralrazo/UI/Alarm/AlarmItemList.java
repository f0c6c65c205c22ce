/*
 * Keeps an ordered list of alarm entries with a label, and refills it from a JSON array of entry
 * objects through SetJsonString.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmItemList extends ArrayList<AlarmItem> implements
		ICommData {
	private String label="";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		return null;
	}

	@Override
	public boolean SetJsonString(String strJson) {
		boolean bRet=false;
		if(strJson!=null){
			// Because the list is cleared before parsing, a malformed string leaves it empty or
			// partly filled. An element missing a required field is still added, holding whatever
			// readBasicInfo set before it stopped.
			clear();
			try {
				JSONArray ja = new JSONArray(strJson);
				for ( int i=0;i<ja.length();i++){
					JSONObject jsonStyle=ja.getJSONObject(i);
					AlarmItem cdStyle=new AlarmItem();
					cdStyle.readBasicInfo(jsonStyle);
					add(cdStyle);
				}
				bRet=true;
			} catch (Exception e) {
			}
		}
		return bRet;
	}

}
