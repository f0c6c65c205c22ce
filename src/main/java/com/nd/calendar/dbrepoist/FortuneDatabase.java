/*
 * Stores person records, cached result text keyed by data type and custom info, and per-account
 * version numbers in three SQLite tables, all through the IDatabaseRef given to setDatabaseRef.
 * The static createTables and resetPeopleTable take a connection directly, so they can run before
 * an instance has one. Most instance methods use databaseRef without a null check, so
 * setDatabaseRef must come first; applyPeopleInfoOpt returns -1 instead, and isReady reports
 * whether a connection was set. Person rows keep an operation code in iOpt, where marked deletion
 * writes 2 and getPeopleInfo skips it, and an account id in lUid, where 0, -1 or null mean no
 * account. beginTransaction, setTransactionSuccessful and endTransaction share one flag that
 * decides commit or rollback.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleListOpt;

import org.json.JSONObject;

public class FortuneDatabase {
	/**
	 * Set by setTransactionSuccessful and cleared by endTransaction; it decides whether the
	 * transaction in progress is committed or rolled back.
	 */
	private boolean transactionSuccessful = false;
	private IDatabaseRef databaseRef = null;
	public FortuneDatabase() {
	}

	public void setDatabaseRef(IDatabaseRef databaseRef) {
		this.databaseRef = databaseRef;
	}

	/**
	 * Creates each table only when hasTable reports it absent, so existing tables and their rows
	 * are left as they are on every later call.
	 */
	public static void createTables(IDatabaseRef databaseRef) {
		if (!databaseRef.hasTable("PeopInfo")) {
			createPeopInfoTable(databaseRef);
		}
		// 创建本地结果数据表
		if (!databaseRef.hasTable("LocalData")) {
			// saveLocalData finds an existing row by iDataType together with sCustomInfo, but no
			// unique constraint on those columns enforces one row per pair.
			String sql = "CREATE TABLE [LocalData] ([Id] integer PRIMARY KEY AUTOINCREMENT UNIQUE, "
					+ "[iDataType] integer, "
					+ "[sResult] varchar(2048), [sCustomInfo] varchar(64),"
					+ "[SaveTime] datetime);";
			databaseRef.execSql(sql);
		}

		if (!databaseRef.hasTable("PersonInfoVersion")) {
			createPersonInfoVersionTable(databaseRef);
		}
	}

    /**
     * Drops the person table with all its rows and recreates it empty; the LocalData and version
     * tables are untouched.
     */
    public static void resetPeopleTable(IDatabaseRef databaseRef){
        databaseRef.execSql("drop table if exists PeopInfo;");
        createPeopInfoTable(databaseRef);
    }
	
	private static boolean createPeopInfoTable(IDatabaseRef databaseRef){
		String sql = "CREATE TABLE [PeopInfo] ([ipeopleId] INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "[sGuid] varchar(50),[sPersonName] varchar(20),[sPersonJson] varchar,"
                + "[iOpt] integer,[iSyn] integer,[lUid] integer);";
		return databaseRef.execSql(sql);
	}

	
	/**
	 * 载入本地的结果数据
	 * @param localData
	 * */
	public boolean loadLocalData(LocalData localData){
		// A non-positive iDataType is refused before any query, so rows of type 0 are never loaded
		// here.
		if (localData == null || localData.iDataType <= 0){
			return  false;
		}
		Cursor cursor = null;
		try {
			String sCmd = "SELECT sResult,sCustomInfo,SaveTime FROM LocalData WHERE iDataType=%d";
			// With a custom info the row must match it as well; without one, the first row of that
			// type is taken and its sCustomInfo is copied back into localData.
			boolean bCheckCustomInfo = !TextUtils.isEmpty(localData.sCustomInfo);
			String[] args = null;
			if (bCheckCustomInfo){
                sCmd += " AND sCustomInfo=?";
                args = new String[]{localData.sCustomInfo};
            }
            // The type is formatted in only after the optional clause is appended, leaving the ?
            // for the bound argument. Example: type 3 with info "a" gives "...WHERE iDataType=3
            // AND sCustomInfo=?" with args {"a"}.
            sCmd = String.format(sCmd, localData.iDataType);
			cursor = databaseRef.rawQueryWithArgs(sCmd, args);
			if (cursor ==  null){
				return false;
			}
			// Only the first matching row is read; no rows, like a null cursor, gives false.
			if (cursor.moveToNext()){
				localData.sResult = cursor.getString(0);
				localData.sSaveDate = cursor.getString(2);
				if (!bCheckCustomInfo){
					localData.sCustomInfo = cursor.getString(1);
				}
				return true;
			}
			
		} finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return  false;
	}
	
	/**
	 * 存储本地结果数据，集成更新操作
	 * @param localData
	 * */
	public boolean  saveLocalData(LocalData localData){
		// Empty sCustomInfo is refused, so every row written through this path has one; the
		// look-up below then picks update or insert.
		if (localData == null || TextUtils.isEmpty(localData.sCustomInfo)){
			return  false;
		}
		boolean bRst = false;
		Cursor cursor = null;
		String sCmd = "SELECT Id FROM LocalData WHERE iDataType=" + localData.iDataType + " AND sCustomInfo=?";
		try {
			cursor = databaseRef.rawQueryWithArgs(sCmd, new String[]{localData.sCustomInfo});
			if (cursor ==  null){
				// A null cursor is treated as no existing row and leads to an insert.
				return insertLocalData(localData);
			}
			if (cursor.moveToNext()){
				// The found Id is written into localData because updateLocalData needs an Id of at
				// least 1 to target the row.
				localData.Id = cursor.getInt(0);
				bRst = updateLocalData(localData);
			} else{
				bRst = insertLocalData(localData);
			}
		} finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return  bRst;
	}
	
	/**
	 * 插入本地结果数据
	 * @param localData
	 * */
	public boolean insertLocalData(LocalData localData){
		// Writes all four columns as bound arguments; the new row's Id is not copied back into
		// localData.
		boolean bRst = false;
		String sCmd = "INSERT INTO LocalData (iDataType,sResult,sCustomInfo,SaveTime) VALUES (?,?,?,?)";
		bRst = databaseRef.execSqlWithArgs(sCmd, new Object[] {
				localData.iDataType, localData.sResult, localData.sCustomInfo, localData.sSaveDate} );
		return bRst;
	} 
	
	/**
	 * 更新本地结果数据
	 * @param localData
	 * */
	public boolean  updateLocalData(LocalData localData){
		// An Id below 1 means the row was never located; iDataType is not changed by this update.
		if (localData == null || localData.Id < 1 || 
				TextUtils.isEmpty(localData.sCustomInfo)){
			return  false;
		}
		String sCmd = "UPDATE LocalData SET sResult=?,sCustomInfo=?,SaveTime=? WHERE id=?;";
		return  databaseRef.execSqlWithArgs(sCmd, new Object[]{
			localData.sResult, localData.sCustomInfo, localData.sSaveDate, localData.Id
		});
	}
	
	/**
	 * 清空本地结果数据
	 * */
	public boolean clearLocalData(){
		// Removes the cached result rows of every type; the person and version tables keep their
		// rows.
		return  databaseRef.execSql("DELETE FROM LocalData");
	}
	
	/**
	 * 获得指定Guid的人物信息Id
	 * @param sGuid
	 * @return 人物信息Id; <0 人物信息不存在
	 * */
	public int getPeopleIdByGuid(String sGuid){
		// -1 stays the answer when no row matches or no cursor is returned. This match is
		// case-sensitive, unlike the COLLATE NOCASE look-ups below, and on duplicate guids the
		// first row found wins.
		int iPeopId = -1;
		Cursor cursor = null;
		try {
			cursor = databaseRef.rawQueryWithArgs("SELECT ipeopleId FROM PeopInfo WHERE sGuid=?;", 
					new String[]{sGuid});
			if (cursor != null && cursor.moveToNext()){
				iPeopId = cursor.getInt(0);
			}
		} finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return iPeopId;
	}

	public PeopleInfo getPeopleInfo(long uid) {
		Cursor cursor = null;
		String sql;
		// Account 0 also matches rows with lUid -1 or null, the same set assignPeopleToUid moves;
		// both branches leave out rows with iOpt 2.
		if(uid == 0){ //我的个人信息
            sql = "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2 AND (lUid=" + uid + " OR lUid=-1 OR lUid is null)";
        }else{ //个人信息列表
            sql = "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2 AND lUid=" + uid;
        }
		cursor = databaseRef.rawQueryWithArgs(sql, null);
		try {
			if (cursor != null) {
				// Only the first row becomes a PeopleInfo, and null is returned when nothing
				// matches; iPeopleId is set after SetJsonString, so the column value is the one
				// kept.
				PeopleInfo pi = new PeopleInfo();
				if (cursor.moveToNext()) {
					pi.SetJsonString(cursor.getString(1));
	                pi.iPeopleId = cursor.getInt(0);
	                return pi;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/*
	 * PeopleInfoOpt
	 */
	public boolean loadPeopleOptByGuid(String sGuid, PeopleInfoOpt val) {
		// Fills val from the first row whose guid matches ignoring case. It returns true whether
		// or not a row or cursor was found, so callers must inspect val, and rows marked deleted
		// are included.
		Cursor cursor = null;
		cursor = databaseRef.rawQueryWithArgs(
				"SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;",
				new String[] { sGuid });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					val.iPeopleId = cursor.getInt(0);
                    val.SetLocalData(cursor.getString(1));
					val.lUid = cursor.getLong(2);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Runs the same case-insensitive query as loadPeopleOptByGuid, with no uid in the filter; only
	 * the order of filling lUid and SetLocalData differs.
	 */
	public boolean loadPeopleOptByGuidUid(String sGuid, PeopleInfoOpt val) {
		Cursor cursor = null;
		cursor = databaseRef.rawQueryWithArgs(
				"SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;",
				new String[] { sGuid });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					val.iPeopleId = cursor.getInt(0);
					val.lUid = cursor.getLong(2);
					val.SetLocalData(cursor.getString(1));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 加载人物信息列表
	 * @param lUid
	 * @param plOpt
	 * @return true 操作成功，false 操作失败
	 * */
	public boolean loadPeopleList(long lUid, PeopleListOpt plOpt){
		// Every row is passed to addLocalData. A missing cursor or an empty result still
		// counts as success.
		Cursor cursor = null;
        // Rows marked deleted (iOpt 2) are included. The first row addLocalData rejects ends the
        // load with false, and rows already added stay in plOpt.
        String sql = "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE lUid=" + lUid; 
		cursor = databaseRef.rawQueryWithArgs(sql, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
                if (!plOpt.addLocalData(cursor.getInt(0), cursor.getString(1))){
                    return  false;
                }
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 应用PeopleInfoOpt到数据库
	 * @param val
	 * @return 1 操作成功
	 * 		   0 操作失败
	 * 		  -1 参数不合法
	 * */
	public int applyPeopleInfoOpt(PeopleInfoOpt val){
		// -1 is returned only for a missing val or connection; a failed write, a null JSON or an
		// unmatched DbDataOpt all give 0.
		if (val == null || databaseRef == null){
			return  -1;
		}
		boolean bRst = false;
        // ADD and DEL use this uid, but MOD matches by guid alone and leaves lUid unchanged.
        long lUid = val.lUid;
		switch (val.DbDataOpt) {
			case PEPDTO_ADD:// 增加 
			{
                String sJson =  this.toJsonString(val.ToJsonObject());
                if (sJson != null) {
                    String sCmd = "INSERT INTO PeopInfo(sGuid,sPersonName,sPersonJson,iOpt,iSyn,lUid) VALUES(?,?,?,?,?,?);";
                    // iOpt stores the ordinal of iDataOpt, so the meaning of stored rows depends
                    // on the enum's order.
                    bRst = databaseRef.execSqlWithArgs(sCmd, new Object[]{val.sGuid, val.sPersonName, 
                    		sJson, val.iDataOpt.ordinal(), val.iSyn, lUid});
                }
			} break;
			case PEPDTO_MOD:// 更新 
			{
				String sJson =  this.toJsonString(val.ToJsonObject());
				if (sJson != null){
					String sCmd = "UPDATE PeopInfo SET sPersonName=?,sPersonJson=?,iOpt=?,iSyn=? WHERE sGuid=?;";
					bRst = databaseRef.execSqlWithArgs(sCmd, 
							new Object[] {val.sPersonName, sJson, val.iDataOpt.ordinal(), val.iSyn, val.sGuid});
				}

			} break;
			case PEPDTO_DEL:
				// Deletions from local origin remove the row. Any other origin keeps it with iOpt
				// forced to 2 and fresh JSON, so guid look-ups still find it while getPeopleInfo
				// skips it.
				if (val.euPepDtFrom == PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL) {
					// 本地删除
					String sSqlCmd = "DELETE FROM PeopInfo WHERE sGuid=? AND lUid=?;";
					bRst = databaseRef.execSqlWithArgs(sSqlCmd, new Object[]{val.sGuid, lUid});
				} else {
					// 标记删除
					String sJson =  this.toJsonString(val.ToJsonObject());;
					if (sJson !=  null){
						String sCmd = "UPDATE PeopInfo SET iOpt=2,sPersonJson=? WHERE sGuid=? AND lUid=?;";
						bRst = databaseRef.execSqlWithArgs(sCmd, new Object[] {sJson, val.sGuid, lUid});
					}
				}
				break;
		}
		return  bRst ? 1 : 0;
	}
	
	/**
	 * A null object gives null, which each caller above treats as failure and skips the write.
	 */
	final String toJsonString(org.json.JSONObject jsonObj){
		if (jsonObj != null){
			return jsonObj.toString();
		}
		return  null;
	}
	
	/**
	 * 分配人物信息到指定账户下
     * @param ToUid 分配到的账户ID
	 * */
	public int assignPeopleToUid(long ToUid) {
		// Moves every row without an account (lUid 0, -1 or null) under ToUid, leaving rows of
		// other accounts alone. Example: ToUid 42 gives "update PeopInfo set lUid=42 where ...".
		// The result is 1 or 0, not a row count.
		String sSql = String.format("update PeopInfo set lUid=%d where lUid=0 or lUid=-1 or lUid is null;", ToUid);
		boolean bOK = databaseRef.execSql(sSql);
		return bOK ? 1 : 0;
	}

	private static boolean createPersonInfoVersionTable(IDatabaseRef databaseRef){
		// uid is the primary key, giving at most one version per account, which the replace in
		// savePersonInfoVersion relies on.
		String sql = "Create  TABLE PersonInfoVersion([uid] bigInt PRIMARY KEY NOT NULL, [ver] int );";
		return databaseRef.execSql(sql);
	}

	public boolean savePersonInfoVersion(long uid, int ver){
		// REPLACE removes any row with the same uid before inserting, so only the latest version
		// for an account is kept.
		return databaseRef.execSqlWithArgs("replace into PersonInfoVersion(uid, ver) values(?,?) ", new Object[]{uid, ver});
	}

	public int getPersonInfoVersion(long uid) {
		// 0 is returned when the account has no stored version or the query fails, so either case
		// looks the same as a stored 0.
		int ver = 0;
		Cursor cursor = null;
		cursor = databaseRef.rawQueryWithArgs(
				"SELECT ver FROM PersonInfoVersion WHERE uid=?;",
				new String[] { Long.toString(uid)});
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					ver = cursor.getInt(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ver;
	}

	public void beginTransaction() {
		databaseRef.beginTransaction();
	}

	public void rollbackTransaction() {
		databaseRef.rollbackTransaction();
	}

	/**
	 * Commits at once without consulting the flag; endTransaction reaches this when the flag is
	 * set.
	 */
	public void commitTransaction() {
		databaseRef.commitTransaction();
	}

	/** Marks the open transaction to be committed by endTransaction. */
	public void setTransactionSuccessful() {
		transactionSuccessful = true;
	}

	/** Commits the open transaction if it was marked successful, else rolls it back. */
	public void endTransaction() {
		if (transactionSuccessful) {
			commitTransaction();
		} else {
			rollbackTransaction();
		}
		// Clearing the flag after every end means the next transaction rolls back unless it is
		// marked again.
		transactionSuccessful = false;
	}

	/**
	 * Only checks that a non-null connection was set, not that it is open.
	 */
	public boolean isReady() {
		return databaseRef != null;
	}

	public IDatabaseRef getDatabaseRef() {
		return databaseRef;
	}
}
