package com.ralrazo.UI.weather.bean;

/**
 * One news channel tab under the weather cards. A tab with a channelId and no url gets its page
 * url resolved later (NewsTabManager); default_item marks the built-in "推荐" tab.
 */
public class NewsTab {
	public String title;
	public String url;
	public String channelId;
	public boolean useWebView;
	public String fetchUrl;
	public String souhuApi;
	public String videoUrl;
	public int adReqCount;
	public String dalnenoAdPid;
	public boolean default_item;
}
