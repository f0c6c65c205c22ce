package com.ralrazo.CommData;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad of an ad place: picture, text, the action it opens and the statistics addresses reported
 * on show, click, download and install. Field names are the server's JSON keys.
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Statistics tag of the ad. */
	public static class Stat implements Serializable {
		private static final long serialVersionUID = 1L;
		public String label;
	}

	/** The ad page: html holds the ad's address or content. */
	public static class WebView implements Serializable {
		private static final long serialVersionUID = 1L;
		public String html;
	}

	public String title;
	public String logo;
	public String icon;
	public String source;
	public String act;
	public String btnAct;
	public String btnText;
	public int btnStyle;
	public String bundleId;
	public String playUrl;
	public int width;
	public int height;
	public String onShow;
	public String onClick;
	public String onDownloaded;
	public String onInstalled;
	public WebView webView;
	public Stat stat;
	public transient boolean isShow;
	public transient boolean isClick;

	public void setJson(JSONObject json) {
		if (json == null) {
			return;
		}
		title = json.optString("title", title);
		logo = json.optString("logo", logo);
		icon = json.optString("icon", icon);
		source = json.optString("source", source);
		act = json.optString("act", act);
		btnAct = json.optString("btnAct", btnAct);
		btnText = json.optString("btnText", btnText);
		btnStyle = json.optInt("btnStyle", btnStyle);
		bundleId = json.optString("bundleId", bundleId);
		playUrl = json.optString("playUrl", playUrl);
		width = json.optInt("width", width);
		height = json.optInt("height", height);
		onShow = json.optString("onShow", onShow);
		onClick = json.optString("onClick", onClick);
		onDownloaded = json.optString("onDownloaded", onDownloaded);
		onInstalled = json.optString("onInstalled", onInstalled);
		JSONObject web = json.optJSONObject("webView");
		if (web != null) {
			webView = new WebView();
			webView.html = web.optString("html", null);
		}
		JSONObject s = json.optJSONObject("stat");
		if (s != null) {
			stat = new Stat();
			stat.label = s.optString("label", null);
		}
	}
}
