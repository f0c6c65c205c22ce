/*
 * List of VoiceItem filled from a server JSON array through ICommData, and ToJsonObject returns
 * null.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceItemList extends ArrayList<VoiceItem> implements ICommData {

	@Override
	public int GetType() {
		return 0;
	}
	
	private String rawJson="";

	@Override
	public JSONObject ToJsonObject() {
		return null;
	}
	
	/**
	 * Null keeps the list and returns false. Otherwise the list is cleared, items failing
	 * parseFromJson are still added, and malformed JSON returns false after a partial fill.
	 */
	@Override
	public boolean SetJsonString(String Json){
		boolean success = false;
		try {
			if (Json != null) {
				clear();
	    		JSONArray jsonArr= new JSONArray(Json);
	    		for (int i=0;i<jsonArr.length();i++){
	    			JSONObject jsonObject = jsonArr.getJSONObject(i);
	    			VoiceItem item = new VoiceItem();
	    			item.parseFromJson(jsonObject);
	    			this.add(item);
	    		}
	    		success = true;
			}
		} catch(Exception e) {

		}
		return  success;
	}
	
}
