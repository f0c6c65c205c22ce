/*
 * Holds the description of one downloadable alarm entry and moves it to and from JSON.
 * readBasicInfo fills the listing fields and readFileInfo fills only the download address, so an
 * entry is filled in two separate reads. The FromString variants parse text first and then hand
 * the object to those readers. toString writes most fields back out as a JSON object, and getSex
 * overrides the stored value for one id.
 */
package com.ralrazo.UI.Alarm;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.calendar.util.DataUtils;

public class AlarmItem {
	private int id;
	private String name="";
	private String downAct="";
	private int size;
	private float star;
	private int rank=0;
	private String verName;
	private String icon;
	private boolean enabled;
	private String fileUrl="";
	private boolean visible=false;
	private int hits=0;
	
	private int sex=0;
	
	/**
	 * Entry id 2 always reports 1 whatever was set; every other id returns the stored value, which
	 * starts at 0.
	 */
	public int getSex() {
		if(id == 2)
		{
			return 1;
		}
		else
		{
			return sex;
		}
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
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

	public String getFileUrl(){
		return fileUrl;
	}
	
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public float getStar() {
		return star;
	}

	public int getRank() {
		return rank;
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

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Only id, downAct and star use throwing getters, so a missing or mistyped one of these makes
	 * this return false; the other keys fall back to empty strings or 0. Setters run in order and
	 * are not undone, so with downAct missing, the id and name are already overwritten when false
	 * comes back.
	 */
	public boolean readBasicInfo(JSONObject json){
		boolean bRet=false;
		try{
			setId(json.getInt("id"));
			setName(json.optString("name"));
			setDownAct(json.getString("downAct"));
			setStar((float)json.getDouble("star"));
			setSize(json.optInt("size"));
			setHits(json.optInt("hits"));
			setVerName(json.optString("verName"));
			setIcon(json.optString("icon"));
			setSex(json.optInt("sex"));
			bRet=true;
		}catch(Exception e){
			
		}
		return bRet;
	}
	
	/**
	 * Touches no field but fileUrl; a missing fileUrl key returns false and keeps the previous
	 * address.
	 */
	public boolean readFileInfo(JSONObject json)
	{
		boolean bRet = false;
		try{
			setFileUrl(json.getString("fileUrl"));
			bRet=true;
		}catch(Exception e){
			
		}
		return bRet;
	}
	
	@Override
	public String toString() {
		JSONObject jo=new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("downAct", downAct);
			jo.put("size", size);
			jo.put("star", star);
			jo.put("verName", verName);
			jo.put("icon", icon);
			jo.put("sex", sex);
			jo.put("fileUrl", fileUrl);
			String jsonStr=jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	// Succeeds only when readBasicInfo finds the fields it requires
	public boolean readBasicInfoFromString(String strJson){
		boolean bRet=false;
		if(strJson!=null){
			try{
				// Any exception from parsing is caught and printed, leaving false; a null strJson
				// skips parsing altogether.
				JSONObject jo= DataUtils.parseJson(strJson);
				bRet=readBasicInfo(jo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	// Succeeds only when readFileInfo finds the fields it requires
	public boolean readFileInfoFromString(String strJson)
	{
		boolean bRet=false;
		if(strJson!=null){
			try{
				JSONObject jo= DataUtils.parseJson(strJson);
				bRet=readFileInfo(jo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bRet;
	}
}
