/*
 * Contract for reading the ads of one placement and for saving a list of ads.
 */
package com.nd.calendar.storage;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.ArrayList;

public interface AdPlaceStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 根据广告位加载广告
	 */
	boolean loadAdPlacesFor(String place, ArrayList<AdPlaceInfo> list);

	/**
	 * 保存广告数据
	 */
	boolean saveAdPlaces(ArrayList<AdPlaceInfo> list);
}
