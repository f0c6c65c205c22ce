/*
 * Contract for storing and reading back ad close times, one ad or a list at a time.
 */
package com.nd.calendar.storage;

import com.ralrazo.CommData.AdPlaceInfo;

import java.util.ArrayList;

public interface AdCloseStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 保存广告关闭的状态
	 */
	boolean saveCloseStatus(AdPlaceInfo adInfo);

	/**
	 * 加载广告的关闭状态
	 */
	boolean loadCloseStatus(AdPlaceInfo adInfo);

	/**
	 * 加载一组广告的关闭状态
	 */
	boolean loadCloseStatuses(ArrayList<AdPlaceInfo> list);
}
