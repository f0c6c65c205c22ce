/*
 * Declares the people store. It is initialised with a database and a RemoteDataSource, adds,
 * updates and deletes records by guid, assigns local records to a user id, and syncs them while
 * reporting progress.
 */
package com.nd.calendar.almanac;

import com.ralrazo.CommData.fortune.PeopleInfo;

import com.nd.calendar.storage.SqlDatabase;

public interface PeopleStore {

	public void init(SqlDatabase db, RemoteDataSource serverApi);
	public int addPerson(PeopleInfo info);
	public int deletePerson(String guid);
	public int updatePerson(String oldGuid, PeopleInfo info) ;
	

	public static interface ProgressListener {
		/**
		 * 执行进度更新
		 * @param current 当前步骤
		 * @param total 总步骤
		 * @param msg 当前步骤信息
		 */
		public void onProgress(int current,int total, String msg);
	}
	
	public boolean assignPeopleToUser(long uid);

    public int syncPeople(long uid, String userId, ProgressListener progressListener);
}
