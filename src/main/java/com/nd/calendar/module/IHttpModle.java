/*
 * Lists the network operations the fortune and people modules rely on: server date and status
 * queries, people-list transfer, upgrade checks, push registration and paged plugin lists.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.Date;

import org.json.JSONArray;

public interface IHttpModle {
	
	public void init(IDatabaseRef database, Context context);
	
	/**
	 * FortuneModule.syncPeople treats 200 as ready and 410 as a distinct failure.
	 */
	public int queryServerStatus(String key);
		
	public boolean requestWeeklyLuck(
			String sToken, int opId, 
			ICommData requestData,
			ICommData responeData, Date date);
	
	public boolean uploadPepList(String key, ICommData commData);
	
	public boolean downloadPepList(String key, ICommData commData, int iLastVersion);
	
	public boolean checkUpgrade(int oldVersionCode, String metaValue, UpgradeInfo upgradeInfo);
	
	public String fetchServerDate();
	
	public boolean pushMessage(String type, String key);
	
	/**
	 * HttpModle returns 1 on success, -4 for no content, 0 for other statuses and negative values
	 * for bad input.
	 */
	public int fetchPage(ICommData commData, int page, int size);
	
	public int fetchPageSecondary(ICommData commData, int page, int size);
	
	public boolean uploadData(JSONArray jsonArray, ICommData commData);
	
	public boolean sendRequest(String[] data, String url, StringBuffer sb);
	
	public boolean postPushSwitch(String[] switches, String token, StringBuffer sb);
	
	public boolean checkManualUpgrade(int oldVersionCode, String metaValue, UpgradeInfo upgradeInfo);
	
	public IDatabaseRef getDatabaseRef();
}
