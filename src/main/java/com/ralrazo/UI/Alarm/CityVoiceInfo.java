/*
 * Holds one city voice entry (id, name, file URL) and fills it from a JSON object.
 */
package com.ralrazo.UI.Alarm;

import org.json.JSONObject;

public class CityVoiceInfo {
	private int cityId;
	private String name = "";
	private String fileUrl = "";
	
	public int getId() {
		return cityId;
	}
	public void setId(int id) {
		this.cityId = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	
	/**
	 * Returns false if id or fileUrl is missing or mistyped, but fields set before the failure
	 * keep their new values; a missing name becomes empty.
	 */
	public boolean fromJson(JSONObject json) {
		boolean succ = false;
		try {
			setId(json.getInt("id"));
			setName(json.optString("name"));
			setFileUrl(json.getString("fileUrl"));
			succ = true;
		} catch (Exception e) {
		}

		return succ;
	}
}
