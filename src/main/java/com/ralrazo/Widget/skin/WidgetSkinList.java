/*
 * Holds skin entries parsed from a JSON payload, turning each entry's relative preview and
 * download paths into full URLs by prefixing a base host read from the same payload. SetJsonString
 * fills the host first and then the list, because getCompleteUrl reads the host for every entry.
 * getVersions then collects version info from entries that carry a skin id.
 */
package com.ralrazo.Widget.skin;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.StringHelp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetSkinList extends ArrayList<WidgetSkinInfo> implements ICommData
{
	private static final long serialVersionUID = -1336055904799130258L;
	/**
	 * Prefix for every relative path; stays empty until SetJsonString or SetBaseHost sets it.
	 */
	private String mBaseHostStr;
	
	public WidgetSkinList()
	{
		mBaseHostStr = "";
	}
	
	/**
	 * The new list holds the same entry objects as the source list, not copies of them.
	 */
	public WidgetSkinList(WidgetSkinList widgetSkinList)
	{
		super(widgetSkinList);
		mBaseHostStr = widgetSkinList.mBaseHostStr;
	}
	
	public String getBaseHost()
	{
		return mBaseHostStr;
	}
	
	public void SetBaseHost(String host)
	{
		mBaseHostStr = host;
	}
	
	@Override
	public int GetType() 
	{
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() 
	{
		return null;
	}
	
	@Override
	public boolean SetJsonString(String jsonString)
	{
		if (jsonString == null)
		{
			return false;
		}

		// Clearing first means a failed parse leaves only the entries added before the failure,
		// not the earlier contents.
		clear();

		try 
		{
			JSONObject jsonObject = StringHelp.parseJsonObject(jsonString);
			// Read before the loop because getCompleteUrl depends on it for every entry.
			mBaseHostStr = jsonObject.getString("nBaseHost");

			JSONArray jsonArray = jsonObject.getJSONArray("arrSkinList");
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JSONObject skinObject = jsonArray.getJSONObject(i);
				WidgetSkinInfo skinInfo = new WidgetSkinInfo();
				skinInfo.parseJson(skinObject);
				skinInfo.setPreviewUrl(getCompleteUrl(skinInfo.getPreviewPath()));
				skinInfo.setDownloadUrl(getCompleteUrl(skinInfo.getDownloadPath()));
				skinInfo.setRemote(true);
				add(skinInfo);
			}

			return true;
		} 
		catch (Exception e) 
		{
		}

		// Reached when parsing throws, for example on a missing "arrSkinList" key.
		return false;
	}
	
	/**
	 * Returns null if either the path or the host is null or empty; otherwise it concatenates them
	 * without adding a separator, so host "h/" and path "a.png" give "h/a.png".
	 */
	private String getCompleteUrl(String url)
	{
		if (url != null && url.length() > 0)
		{
			if (mBaseHostStr != null && mBaseHostStr.length() > 0)
			{
				return mBaseHostStr + url;
			}
		}
		
		return null;
	}
	
	public JSONArray getVersions()
	{
		JSONArray jsonArray = new JSONArray();
		int size = size();
		for (int i = 0; i < size; ++i)
		{
			WidgetSkinInfo skinInfo = get(i);
			// Entries whose skin id is -1 are left out of the result.
			if (skinInfo.getSkinId() != -1)
			{
				jsonArray.put(skinInfo.getVersionInfo());
			}
		}
		return jsonArray;
	}
}
