/*
 * Holds one voice pack's metadata together with its local download flags. parseFromJson and
 * loadFromJsonString fill the metadata from a server JSON object, and loadFileUrl takes the
 * download URL from a separate reply. toString turns the metadata back into JSON, and
 * toSummaryJson keeps only id and verName. The state, downloaded and installed fields exist only
 * in memory and are never read from or written to JSON here.
 */
package com.ralrazo.UI.Alarm;

import com.nd.calendar.util.StringHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInfo {
	private int id;
	private String name = "";
	private String fileUrl = "";
	private String downAct = "";
	private float star;//评分星级
	private int size;//文件大小
	/**
	 * The adapter reads 1 as a running download and 0 as idle.
	 */
	private int state = 0; // 0:等待 1:下载中
	private boolean downloaded = false; // 是否下载到本地
	private String verName;
	private String icon;
	//下载次数
	private int hits = 0;
    //男声1，女生0
	private int sex = 0;

    /**
     * A pack with id 2 always reports 1, whatever sex is stored; toString still writes the stored
     * value.
     */
    public int getSex()
    {
    	if(id == 2)
			return 1;
    	return sex; 
    }

    public void setSex(int sex)
    {
    	this.sex = sex;
    }

	
	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * Set to true after the first successful download; the adapter reads it to tell an update from
	 * a first install.
	 */
	private boolean installed;

	public boolean isInstalled()
	{
		return installed;
	}

	public void setInstalled(boolean installed)
	{
		this.installed = installed;
	}

	public String getVerName()
	{
		return verName;
	}

	public void setVerName(String verName)
	{
		this.verName = verName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getId() {
		return id;
	}

	public String getDownAct() {
		return downAct;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public float getStar() {
		return star;
	}

	public int getState() {
		return state;
	}

	public int getSize() {
		return size;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDownAct(String downAct) {
		this.downAct = downAct;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * id, downAct and star are read with get*, so a missing one throws; the exception is swallowed
	 * and false is returned. Fields set before the failure stay set. For example,
	 * {"id":3,"name":"A"} sets id 3 and name "A", then fails on downAct and returns false. Missing
	 * optional keys become "" or 0.
	 */
	public boolean parseFromJson(JSONObject json) {
		boolean ret = false;
		try {
			setId(json.getInt("id"));
			setName(json.optString("name"));
			setDownAct(json.getString("downAct"));
			setStar((float)json.getDouble("star"));
			setSize(json.optInt("size"));
			setHits(json.optInt("hits"));
			setVerName(json.optString("verName"));
			setIcon(json.optString("icon"));
			setSex(json.optInt("sex"));
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}
	
	/**
	 * A missing fileUrl returns false and leaves the previous URL in place.
	 */
	public boolean parseFileUrl(JSONObject json) {
		boolean ret = false;
		try {
			setFileUrl(json.getString("fileUrl"));
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}
		
	/**
	 * The finally block returns in every case, so even after a JSONException the partly filled
	 * object is returned. A null verName or icon is left out, because put with a null value
	 * removes the key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("downAct", downAct);
			json.put("size", size);
			json.put("star", star);
			json.put("verName", verName);
			json.put("icon", icon);
			json.put("sex", sex);
			json.put("fileUrl", fileUrl);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			return json.toString();
		}
	}
	
	/**
	 * A null string returns false without parsing; any exception from parsing is logged and gives
	 * false.
	 */
	public boolean loadFromJsonString(String jsonStr){
		boolean ret = false;
		try {
			if( jsonStr != null){
				ret = parseFromJson(StringHelp.parseJsonObject(jsonStr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;	
	}
	
	/**
	 * Used on the reply to a pack's downAct request; returns false when the string is null or has
	 * no fileUrl.
	 */
	public boolean loadFileUrl(String jsonStr){
		boolean ret = false;
		try {
			if( jsonStr != null){
				ret = parseFileUrl(StringHelp.parseJsonObject(jsonStr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;	
	}
	
	/**
	 * Only id and verName are included; a null verName leaves that key out.
	 */
	public JSONObject toSummaryJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("verName", verName);
		} catch (Exception e) {

		}
		return json;
	}
}
