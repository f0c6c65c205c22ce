package com.ralrazo.UI.weather.bean;

import java.util.ArrayList;

/**
 * News list under the cards (type 701): sources of the list, its channel tabs and the ad cards
 * to fetch into it.
 */
public class NewsListEntity extends BaseWeatherEntity {
	public String fetchUrl;
	public String souhuApi;
	public String newsAppId;
	public String videoUrl;
	public ArrayList<NewsTab> baiduNewsTab;
	public ArrayList<AdItem> adsList;

	public static class AdItem {
		public int adIndex;
		public String fetchUrl;
	}
}
