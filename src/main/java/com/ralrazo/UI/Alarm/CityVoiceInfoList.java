/*
 * A list of city voice entries plus a base host string, filled from JSON array text through
 * SetJsonString.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityVoiceInfoList extends ArrayList<CityVoiceInfo> implements ICommData{
	private static final long serialVersionUID = -1336055904799130258L;
	private String mBaseHostStr = "";
	
	public CityVoiceInfoList(){
	}
	
	/**
	 * Copies both the elements and the base host of src.
	 */
	public CityVoiceInfoList(CityVoiceInfoList src){
		super(src);
		mBaseHostStr = src.mBaseHostStr;
	}
	
	public String getBaseHost(){
		return mBaseHostStr;
	}
	
	public void SetBaseHost(String baseHostStr){
		this.mBaseHostStr = baseHostStr;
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
	public boolean SetJsonString(String strResult) {
		boolean ret = false;
		if (strResult != null) {
			clear();
			try {
				JSONArray array = new JSONArray(strResult);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					CityVoiceInfo downloadVoice = new CityVoiceInfo();
					downloadVoice.fromJson(item);
					this.add(downloadVoice);
				}
				ret = true;
			} catch (Exception e) {	
			}
		}
		return ret;
	}

}
