package com.ralrazo.UI.weather.bean;

import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.AdPlaceInfo;

import java.util.ArrayList;

/**
 * Ad card (type 600) or banner ad answer. With no items, fetchUrl is loaded instead.
 */
public class AdEntity extends BaseWeatherEntity {
	public String id;
	public String placeId;
	public int style;
	public int src;
	public AdPlaceInfo.CardTitle cardtitle;
	public String beginTime;
	public String endTime;
	public int maxCount;
	public int row;
	public boolean shouldRefresh;
	public String fetchUrl;
	public String backgroundLogo;
	public String dalnenoAdPid;
	public CloseInfo close;
	public ArrayList<AdItem> items;

	public static class CloseInfo {
		public long expireIn;
	}
}
