package com.ralrazo.CommData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An ad place of a screen with its ads (User.db SoftInfoAd row: placeId, title, style, begin and
 * end time, row, extJson, the ads as JSON, id, expireIn).
 */
public class AdPlaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String placeId;
	public String title;
	public CardTitle cardTitle;
	public int style;
	public int type;
	/** Where the ads come from: 1 the app's own ads, 2 an ad network whose reports go to its ad page. */
	public int src;
	public int row;
	public int maxCount;
	public boolean shouldRefresh;
	public String fetchUrl;
	public String beginTimeStr;
	public String endTimeStr;
	public Date beginTime;
	public Date endTime;
	public String extJson;
	public String adItemJson;
	public ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
	/** Seconds an ad stays hidden after the user closed it. */
	public long expireln;
	/** When the user closed it, in milliseconds; 0 when not closed. */
	public long closeTime;
	public boolean isClosed;
	public boolean isShowed;

	/** Title row of a card of ads: icon, name and a "more" link with its action. */
	public static class CardTitle implements Serializable {
		private static final long serialVersionUID = 1L;

		public static class More implements Serializable {
			private static final long serialVersionUID = 1L;
			public String name;
			public String act;
		}

		public String icon;
		public String name;
		public More more;
		public AdItem.Stat stat;

		void setJson(JSONObject json) {
			icon = json.optString("icon", null);
			name = json.optString("name", null);
			JSONObject m = json.optJSONObject("more");
			if (m != null) {
				more = new More();
				more.name = m.optString("name", null);
				more.act = m.optString("act", null);
			}
			JSONObject s = json.optJSONObject("stat");
			if (s != null) {
				stat = new AdItem.Stat();
				stat.label = s.optString("label", null);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	/** Reads the ads of the place from their JSON array text. */
	public void setAdItemJson(String json) {
		adItemJson = json;
		adItemList = new ArrayList<AdItem>();
		if (json == null || json.length() == 0) {
			return;
		}
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				AdItem item = new AdItem();
				item.setJson(arr.optJSONObject(i));
				adItemList.add(item);
			}
		} catch (Exception e) {
			// unreadable ads leave the list empty
		}
	}

	/** Reads a place as the server sends it. */
	public void setJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", id);
		placeId = json.optString("placeId", placeId);
		title = json.optString("title", title);
		JSONObject title = json.optJSONObject("cardtitle");
		if (title != null) {
			cardTitle = new CardTitle();
			cardTitle.setJson(title);
		}
		style = json.optInt("style", style);
		type = json.optInt("type", type);
		src = json.optInt("src", src);
		row = json.optInt("row", row);
		maxCount = json.optInt("maxCount", maxCount);
		shouldRefresh = json.optBoolean("shouldRefresh", shouldRefresh);
		fetchUrl = json.optString("fetchUrl", fetchUrl);
		beginTimeStr = json.optString("beginTime", beginTimeStr);
		endTimeStr = json.optString("endTime", endTimeStr);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			beginTime = beginTimeStr == null || beginTimeStr.length() == 0 ? null : f.parse(beginTimeStr);
			endTime = endTimeStr == null || endTimeStr.length() == 0 ? null : f.parse(endTimeStr);
		} catch (Exception e) {
			// times that cannot be read leave the place without limits
		}
		JSONObject ext = json.optJSONObject("ext");
		if (ext != null) {
			extJson = ext.toString();
		}
		JSONObject close = json.optJSONObject("close");
		if (close != null) {
			expireln = close.optLong("expireIn", expireln);
		}
		JSONArray items = json.optJSONArray("items");
		setAdItemJson(items == null ? null : items.toString());
	}
}
