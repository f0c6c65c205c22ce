/*
 * Keeps a per-user list of people records in a local database and reconciles it with a server
 * copy. Insert, update and delete write PeopleInfoOpt records that carry a data operation, a
 * database operation, a version and a synced flag, and syncPeople later reads those flags. A sync
 * downloads the server list, loads the local list, computes a new version, merges server records
 * into the local ones, then merges the leftover local records and uploads the collected changes,
 * all inside one database transaction. The syncVersion field is shared state: loadVersion and
 * updateVersion set it, and every merge step stamps records with it.
 */
package com.nd.calendar.module;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleInfoOpt.PEPDT_OPT;
import com.ralrazo.CommData.fortune.PeopleListOpt;
import com.nd.calendar.dbrepoist.FortuneDatabase;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.util.RandomGUID;

import java.util.ArrayList;

public class PeopleListModule implements IPeopleListModule {
    
    private FortuneDatabase database = null;
    IHttpModle httpModule = null;
    
    /**
     * Sync version for the current user; it stays 0 until a sync runs, so records inserted before
     * any sync are stamped 0.
     */
    private int syncVersion = 0; 
    
	@Override
	public void init(IDatabaseRef db, IHttpModle http){
		// The database object is created only on the first init; later calls keep it and just
		// replace its reference and the HTTP module.
		if (database == null)
		    database = new FortuneDatabase();
		httpModule = http;
		database.setDatabaseRef(db);
	}
	@Override
	public int insertPeople(PeopleInfo peopleinfo)
    {
        if (peopleinfo == null)
            return -1;
        // Any GUID the caller set is overwritten, and the record starts unsynced (iSyn 0), so the
        // next sync uploads it as a new entry.
        peopleinfo.sGuid = new RandomGUID().toString();
        PeopleInfoOpt opt = new PeopleInfoOpt(peopleinfo);
        opt.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_TEMP;
        opt.DbDataOpt = PEPDT_OPT.PEPDTO_ADD;
        opt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
        opt.iVersion = syncVersion;
        opt.iSyn = 0;
        return database.applyPeopleInfoOpt(opt);
    }
    
	@Override
	public int updatePeople(String strGuid, PeopleInfo peopleinfo)
    {
        if (strGuid == null || peopleinfo == null)
            return -1;
        PeopleInfoOpt old = new PeopleInfoOpt();
        // Returns 0 when no stored record has this GUID, which is distinct from -1 for null
        // arguments.
        if (!database.loadPeopleOptByGuid(strGuid, old))
            return 0;
        
        PeopleInfoOpt opt = new PeopleInfoOpt(peopleinfo, old);
        opt.sGuid = strGuid;
        opt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
        opt.iDataOpt = PEPDT_OPT.PEPDTO_MOD;
        
        return database.applyPeopleInfoOpt(opt);
    }
    
	@Override
	public int deletePeople(String strGuid)
    {
		
        if (TextUtils.isEmpty(strGuid))
            return -1;
        PeopleInfoOpt old = new PeopleInfoOpt();        
        
        int result = 0;
        if (database.loadPeopleOptByGuidUid(strGuid, old)) {
        	// LOCAL or SERVER records are retagged by sync state: unsynced (iSyn 0) as LOCAL,
        	// synced as SERVER. FILE, TEMP and NULL records are tagged LOCAL, and the result stays
        	// 0 when nothing matches.
        	switch (old.euPepDtFrom) {
			case PEPDTF_LOCAL:
			case PEPDTF_SERVER:
		        old.euPepDtFrom = (old.iSyn == 0 ? PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL : PeopleInfoOpt.PEPDT_FROM.PEPDTF_SERVER);
		        old.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
		        old.iDataOpt = PEPDT_OPT.PEPDTO_DEL;
		        result = database.applyPeopleInfoOpt(old);
				break;
			case PEPDTF_FILE:
			case PEPDTF_TEMP:
			case PEPDTF_NULL:
		        old.euPepDtFrom =  PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
		        old.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
		        old.iDataOpt = PEPDT_OPT.PEPDTO_DEL;
		        result = database.applyPeopleInfoOpt(old);
			default:
				break;
			}        	
        }
        
        return result;
    }
    
	@Override
	public int syncPeople(long uid, String strGuid, IOnSyncProgress progress) {
        PeopleListOpt serverListOpt = new PeopleListOpt();
        serverListOpt.setUid(uid);
        // Result codes: 1 success, -2 download failed, -3 version step returned false or an
        // exception was thrown, -4 upload failed. Progress is reported at steps 1, 2, 4 and 5 of
        // 5.
        int resultCode = 1;
        if (progress != null)
			progress.onProgress(1, 5, "下载个人信息列表...");
        // This must come first, because downloadList loads syncVersion for the uid, and the local
        // list below is built with it.
        if (!downloadList(strGuid, serverListOpt)) {
        	resultCode = -2;
        } else {
        	PeopleListOpt localListOpt = new PeopleListOpt(syncVersion); // 获取数据库中最新的数据
        	localListOpt.setUid(uid);
            database.loadPeopleList(uid, localListOpt);
            PeopleListOpt uploadListOpt = null; // 需要上传到服务器端的数据
            resultCode = -3;
            if (progress != null)
            	progress.onProgress(2, 5, "同步个人信息...");
            database.beginTransaction();
            try {
                // If this returns false (every local record is a synced ADD and the server reports
                // version 0), resultCode stays -3 and the transaction ends without being marked
                // successful.
                if (updateVersion(localListOpt, serverListOpt.miHightVersion)) {
	            	uploadListOpt = new PeopleListOpt();
	            	// Order matters: mergeServerList removes every local record it matched or
	            	// purged, so mergeLocalList only sees records the server did not send.
	            	mergeServerList(serverListOpt, localListOpt, uploadListOpt);
	            	mergeLocalList(uploadListOpt, localListOpt);
	            	Log.i("UploadPeop", "==============");
	            	if (uploadListOpt.mOptList.size() > 0) {
	            		if (progress != null)
	                    	progress.onProgress(4, 5, "上传个人信息...");
	                    if (!httpModule.uploadPepList(strGuid, uploadListOpt)) {
	                    	resultCode = -4;
	                    }
	            	}
	            	// The transaction is marked successful only when no upload failed; after -4 or
	            	// an exception, endTransaction runs without it.
	            	if (resultCode != -4) {
	            		database.setTransactionSuccessful();
	            		resultCode = 1;
	            	}
                }
            } catch (Exception ex) {
            	// 同步出错，事务不提交
            } finally {
            	database.endTransaction();
			}
        }
		if (progress != null)
			progress.onProgress(5 , 5, "同步完成");
		return resultCode;
	}
	
	/**
	 * 加载服务器端的个人信息列表
	 * @return true if succ
	 */
	private boolean downloadList(String strGuid, PeopleListOpt opt) {
		loadVersion(opt.getUid());
        return httpModule.downloadPepList(strGuid, opt, syncVersion);
	}
	
	private void loadVersion(long uid) {
		// A uid of 0 resets the version to 0 instead of reading it from the database.
		if (uid != 0)
			syncVersion = database.getPersonInfoVersion(uid);
		else 
			syncVersion = 0;
	}
	
	/**
	 * 根据服务器返回的版本好与同步完成后是否有效数据而更新版本号，并保存到数据库
	 */
	private boolean updateVersion(PeopleListOpt localList, int hightVersion) {
		// The loop stops at the first record that is not a synced ADD, so i reaches total only
		// when all records are, including an empty list.
		int i = 0, total = localList.mOptList.size();
		for (; i < total; i++) {
			PeopleInfoOpt opt = localList.mOptList.get(i);
			if (opt.iDataOpt != PEPDT_OPT.PEPDTO_ADD || 
				opt.iSyn != 1)
				break;
		}
		// Nothing changed on either side, so no version is saved and syncPeople reports -3.
		if (i == total && hightVersion == 0)
			return false;
		// With syncVersion 3: all records clean and server version 7 gives 7; some change with
		// server 0 gives 4; some change with server 7 gives 8. The value is saved for the uid.
		if (i == total)
			syncVersion = hightVersion;
		else {
			if (hightVersion == 0) 
				syncVersion++;
			else 
				syncVersion = hightVersion + 1;
		}
		return database.savePersonInfoVersion(localList.getUid(), syncVersion);
	}
	
	/**
	 * 合并服务器列表到本地现有列表，对应记录不存在则填加到本地，存在则更新
	 * 存在则更新返回到上传列表(根据版本号与数据操作进行判断)
	 */
	private boolean mergeServerList(PeopleListOpt serverList, PeopleListOpt localList, PeopleListOpt uploadList) {
		if (serverList != null && localList != null) {
			for (PeopleInfoOpt svrOpt : serverList.mOptList) {
				int i = 0;
				boolean bFound = false;
				int totalLocal = localList.mOptList.size();
				ArrayList<PeopleInfoOpt> delList = new ArrayList<PeopleInfoOpt>(); 
				// 在本地列表中查找是否有同Guid的项，如果存在，则进行替换
				for (; i < totalLocal; i++) {
					PeopleInfoOpt localOpt = localList.mOptList.get(i);
					// Server and local records are matched by GUID, ignoring case.
					if (localOpt.sGuid.equalsIgnoreCase(svrOpt.sGuid)) {
						bFound = true;
						// The local record wins only when it is a modification with a newer
						// version. A copy stamped with syncVersion is queued for upload, and the
						// local row is rewritten with data operation ADD.
						if (localOpt.iDataOpt == PEPDT_OPT.PEPDTO_MOD && // 以本地修改为主
							localOpt.iVersion > svrOpt.iVersion) {
							PeopleInfoOpt svrChnOpt = new PeopleInfoOpt(localOpt); // 将本地的修改信息上传到服务器端
							svrChnOpt.iDataOpt = PEPDT_OPT.PEPDTO_MOD;
							svrChnOpt.iVersion = syncVersion;
							svrChnOpt.iSyn = 1;
							uploadList.mOptList.add(svrChnOpt);
							// 更新本地数据项的状态
							localOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
							localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
						} else {
							// 以服务器端数据为主
							if (svrOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL) { // 直接删除
								localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
							} else { // 更新本地数据
								localOpt = new PeopleInfoOpt(svrOpt);
								localOpt.iSyn = 1;
								localOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
								localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
								localOpt.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
							}
						}
						Log.d("people", "[con<-svr] " + localOpt.toString());
						database.applyPeopleInfoOpt(localOpt);
						// The entry is taken from the list by index because localOpt may now point
						// to a new copy that is not in the list.
						delList.add(localList.mOptList.get(i));
					} else if (localOpt.iSyn == 0 && 
						localOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL) {
						// Unsynced local deletes never reached the server, so they are dropped
						// from the database during the scan for any server record, whatever its
						// GUID.
						localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
						database.applyPeopleInfoOpt(localOpt);
						delList.add(localOpt);
					}
				}
				// 在本地列表中删除已经更新过的项
                for (PeopleInfoOpt _opt : delList) {
                    // Removal waits until the scan ends so the index loop over localList is not
                    // disturbed.
                    localList.mOptList.remove(_opt);
                }                				
                // 在本地列表中没有找到相应项, 直接添加
				if (!bFound && svrOpt.iDataOpt != PEPDT_OPT.PEPDTO_DEL) {
					PeopleInfoOpt pepOpt = new PeopleInfoOpt(svrOpt);
					Log.d("people", "[add<-svr] " + pepOpt.toString());
					pepOpt.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
					pepOpt.DbDataOpt = PEPDT_OPT.PEPDTO_ADD;
					pepOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
					pepOpt.iVersion = syncVersion;
					pepOpt.iSyn = 1;
					database.applyPeopleInfoOpt(pepOpt);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 合并本地列表到已有列表，将新增未同步的数据添加到已有列表，同时更新是否同步标志
	 * 本地对于需要删除的数据要同步到服务器端, 需要更新的，刚更新添加到上传列表
	 */
	private boolean mergeLocalList(PeopleListOpt uploadList, PeopleListOpt localList) {
		if (localList != null && uploadList != null) {
			for (PeopleInfoOpt localOpt : localList.mOptList) {
				// Only records that mergeServerList left unmatched arrive here.
				if (localOpt.iSyn == 0) { // 未同步的项或者没在服务器端
					// This is set before the copy below is made, so the uploaded copy also carries
					// iSyn 1.
					localOpt.iSyn = 1;
					if (localOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL) {						
						// A delete that was never synced has nothing on the server, so it is only
						// removed locally.
						localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
						Log.d("people", "[del<-loc][s] " + localOpt.toString());
						database.applyPeopleInfoOpt(localOpt);						
					} else {
						localOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
						localOpt.iVersion = syncVersion;
						uploadList.mOptList.add(new PeopleInfoOpt(localOpt)); // 添加到上传列表
						
						localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
						Log.d("people", "[nor<-loc][s] " + localOpt.toString());
						database.applyPeopleInfoOpt(localOpt);
					}
				} else { // 已同步过	
					// Synced records are restamped in memory, but a synced ADD gets no database
					// write.
					localOpt.iVersion = syncVersion;
					if (localOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL) {
						PeopleInfoOpt delOpt = new PeopleInfoOpt(localOpt);
						delOpt.iSyn = 1;
						// The delete sent to the server has its name and sex blanked, while its
						// other fields come from the local record.
						delOpt.sPersonName = "";
    					delOpt.sSex = "";
    					uploadList.mOptList.add(delOpt); // 添加到上传列表
    					
    					localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;//修改属性后从数据库删除
    					Log.d("people", "[del<-loc][d] " + localOpt.toString());

    					database.applyPeopleInfoOpt(localOpt);
					} else if (localOpt.iDataOpt == PEPDT_OPT.PEPDTO_MOD){
						// The copy keeps data operation MOD for the server, while the local row is
						// reset to ADD.
						uploadList.mOptList.add(new PeopleInfoOpt(localOpt)); // 添加到上传列表
						localOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
						// 修改在数据库中的数据项
						localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
						Log.d("people", "[mod<-loc] " + localOpt.toString());
						database.applyPeopleInfoOpt(localOpt);
					}
				}
			}
			return true;
		} else
			return false;
	}
	
	@Override
	public boolean assignPeopleToUser(long lUid) {
		// Any result other than 1 from the bulk assignment returns false before any record is
		// touched.
		if (database.assignPeopleToUid(lUid) != 1)
			return false;
		PeopleListOpt opt = new PeopleListOpt();
		opt.setUid(lUid);
		if (database.loadPeopleList(lUid, opt)) {
			for(PeopleInfoOpt pepOpt : opt.mOptList) {
				// Records already flagged as host are skipped, and each other record is flagged as
				// host with this uid.
				if (pepOpt == null || pepOpt.bHost)
					continue;
				pepOpt.bHost = true;
				pepOpt.lUid = lUid;
				pepOpt.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
				pepOpt.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
				pepOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
				// This stops at the first failed write but still returns true; false comes only
				// from the assignment or a failed list load.
				if (database.applyPeopleInfoOpt(pepOpt) != 1)
					break;
			}
			return true;
		}
		return false;
	}
}
