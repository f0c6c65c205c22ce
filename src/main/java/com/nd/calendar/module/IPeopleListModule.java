/*
 * Manages stored people records and their sync with a user account.
 */
package com.nd.calendar.module;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

public interface IPeopleListModule
{
	public void init(IDatabaseRef database, IHttpModle httpModle);
	
	public int insertPeople(PeopleInfo peopleInfo);
	
	public boolean assignPeopleToUser(long iUserId);
	
	public int deletePeople(String sGuid);
	
	public int updatePeople(String sGuid, PeopleInfo peopleInfo);
	
	public int syncPeople(
			long iUserId, 
			String sToken, 
			IOnSyncProgress l);
	
	/**
	 * FortuneModule.syncPeople first reports step 0 of a total of 5 through onProgress.
	 */
	public interface IOnSyncProgress{
		void onProgress(int iIncrement,int iTotal, String sCurrent);
	}
}
