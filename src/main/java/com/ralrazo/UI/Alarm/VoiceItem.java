/*
 * Holds one downloadable voice's id, name and archive url, filled from a server JSON object.
 */
package com.ralrazo.UI.Alarm;

import org.json.JSONObject;

/**
 * 语音资源项目
 *
 */
public class VoiceItem {
	private int id;
	private String name = "";
	private String fileUrl = "";
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	 * id and fileUrl are required, and a missing one returns false while keeping fields set before
	 * it. A missing name becomes an empty string.
	 */
	public boolean parseFromJson(JSONObject jsonObject){
		try{
			setId(jsonObject.getInt("id"));
			setName(jsonObject.optString("name"));
			setFileUrl(jsonObject.getString("fileUrl"));
		}catch (Exception e) {
			return false;
		}
		return true;
	}

}
