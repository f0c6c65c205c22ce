/*
 * Data access over a SqlDatabase for two stores: LocalData, a cache of result strings keyed by
 * data type and an optional custom-info string, and PeopInfo, rows of person JSON owned by a user
 * id, plus a per-user version number in PersonInfoVersion. The static methods create the tables
 * and need only the handle passed to them. The instance methods that run SQL use the database
 * field, so setDatabase must be called first. Lookups copy the first matching cursor row into the
 * caller's object, while saves insert, update or mark rows. The transaction methods let callers
 * group several saves.
 */
package com.nd.calendar.storage;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleListOpt;

import org.json.JSONObject;

public class PeopleDao {
	/**
	 * Null until setDatabase runs; savePeopleInfo is the only method that checks it, returning -1
	 * when it is unset.
	 */
	private SqlDatabase database = null;

	public void setDatabase(final SqlDatabase database) {
		this.database = database;
	}

	public static void createTables(final SqlDatabase db) {
		// Each table is created only when hasTable reports it missing, so this can run on every
		// open without touching existing rows.
		if ( !db.hasTable("PeopInfo"))
			createPeopInfoTable(db);
		if ( !db.hasTable("LocalData"))
			db.execSQL( 
			"CREATE TABLE [LocalData] (" +
        "[Id] integer PRIMARY KEY AUTOINCREMENT UNIQUE, " + //id编号
        "[iDataType] integer, " +
        "[sResult] varchar(2048), " +
        "[sCustomInfo] varchar(64)," +
        "[SaveTime] datetime" + //保存时间
        ");" );
		if( !db.hasTable("PersonInfoVersion"))
			createPersonInfoVersionTable( db );
	}
	
	/**
	 * Dropping and recreating discards every person row; LocalData and PersonInfoVersion are left
	 * as they are.
	 */
	public static void resetPeopleTable(SqlDatabase db){
        db.execSQL("drop table if exists PeopInfo;");
        createPeopInfoTable(db);
	}
	
	private static boolean createPeopInfoTable(final SqlDatabase db) {
  		// iOpt holds the ordinal of the row's data operation, and this class treats 2 as a row
  		// marked deleted; lUid is the owning user id, where 0, -1 or null mark rows not yet tied
  		// to a user.
  		StringBuffer sql=new StringBuffer("CREATE TABLE [PeopInfo] (" +
                 "[ipeopleId] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 "[sGuid] varchar(50)," +
                 "[sPersonName] varchar(20)," +
                 "[sPersonJson] varchar," +
                 "[iOpt] integer," +
                 "[iSyn] integer," +
                 "[lUid] integer" +
                 ");");
  		return db.execSQL(sql.toString());
	}

    public boolean findLocalData( LocalData oData )
    {
        boolean bRet = false;
        // A null object or an iDataType of 0 or less runs no query, and false is returned.
        if( oData != null && oData.iDataType > 0 )
        {
            // Without a custom-info string the query matches any row of that type, and the stored
            // custom info of the first row is copied back into oData.
            boolean bNoCustomInfo = TextUtils.isEmpty(oData.sCustomInfo);
            // The numeric type is formatted straight into the SQL, while the free-text custom info
            // goes in as a bound argument.
            String sqlString = String.format( "SELECT sResult,sCustomInfo,SaveTime FROM LocalData WHERE iDataType=%d", oData.iDataType );
            String[] args = null;
            if( !bNoCustomInfo )
            {
                sqlString += " AND sCustomInfo=?";
                args = new String[]{ oData.sCustomInfo };
            }
            Cursor cursor = database.query( sqlString, args );
            if( cursor != null )
            {
                try
                {
                    if( cursor.moveToNext() )
                    {
                        oData.sResult = cursor.getString(0);
                        oData.sSaveDate = cursor.getString(2);
                        if( bNoCustomInfo )
                            oData.sCustomInfo = cursor.getString(1);
                        // Returning from inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        return true;/*找到就返回*/
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        return bRet;
    }

    public boolean saveLocalData( LocalData oData )
    {
        boolean bRet = false;
        // Saving needs a non-empty custom info because it is part of the lookup key; otherwise
        // nothing is written and false is returned.
        if( oData != null && !TextUtils.isEmpty(oData.sCustomInfo))/*保存参数不能为空*/
        {
            String sqlString = "SELECT Id FROM LocalData WHERE iDataType=" + oData.iDataType + " AND sCustomInfo=?";
            Cursor cursor = database.query( sqlString, new String[]{ oData.sCustomInfo });
            // A null cursor is treated as no existing row, so the data is inserted.
            if( cursor == null )
            	bRet = insertLocalData(oData);
            else
            {
                try
                {
                    if( cursor.moveToNext() )
                    {
                    	// The found row id is copied into oData so that updateLocalData, which
                    	// needs an Id of at least 1, targets that row.
                    	oData.Id = cursor.getInt(0);
                    	bRet = updateLocalData(oData);
                    }
                    else
                        bRet = insertLocalData(oData);
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        return bRet;
    }

    public boolean insertLocalData( LocalData oData )
    {
    	// oData must be non-null here; the new row gets its Id from AUTOINCREMENT, and that Id is
    	// not written back to oData.
    	return database.execSQLWithArgs("INSERT INTO LocalData (iDataType,sResult,sCustomInfo,SaveTime) VALUES (?,?,?,?)", new Object[]{oData.iDataType, oData.sResult, oData.sCustomInfo, oData.sSaveDate});
    }

    public boolean updateLocalData( LocalData oData )
    {
        boolean bRet = false;
        if( oData != null && oData.Id >= 1 && !TextUtils.isEmpty(oData.sCustomInfo) )/*更新参数不能为空*/
        {
        	// The row is chosen by the Id found in saveLocalData; iDataType is not changed.
        	bRet = database.execSQLWithArgs("UPDATE LocalData SET sResult=?,sCustomInfo=?,SaveTime=? WHERE id=?;", new Object[]{oData.sResult, oData.sCustomInfo, oData.sSaveDate, oData.Id});
        }
        return bRet;
    }

    public boolean deleteAllLocalData()
    { 
    	return database.execSQL("DELETE FROM LocalData");
    }

	public int findPeopleIdByGuid(final String sGuid) {/*如果返回-1,说明数据不存在*/
		int iRet =-1;
  		// This guid comparison is case-sensitive, unlike the COLLATE NOCASE lookups in
  		// loadPeopleInfoOpt.
  		final String sqlString=String.format("SELECT ipeopleId FROM PeopInfo WHERE sGuid=?;");
  		final Cursor cursor=database.query(sqlString, new String[]{sGuid});
  		if (cursor!=null){
  			try{
  				if(cursor.moveToNext()){
  					iRet=cursor.getInt(0);
  				}
  			}
  			finally{
  				cursor.close();
  			}
  		}
  		return iRet;
	}
	
	public PeopleInfo getPeopleInfo(long lUid)
	{
        // For a nonzero uid only that user's rows match; for uid 0 the query also takes rows with
        // lUid -1 or null, that is, rows not yet tied to a user. Rows with iOpt 2 are skipped in
        // both cases.
        String sqlString = lUid != 0L ? "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2"+" AND lUid="+lUid : "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2"+" AND (lUid="+lUid+
                " OR lUid=-1 OR lUid is null)";
		Cursor cursor = database.query(sqlString, null);
		
		if (cursor!=null){
			try{
		        PeopleInfo peopleInfo = new PeopleInfo();
		        // The loop body returns on the first row, so at most one person is read; null
		        // comes back when no row matches or the query gives no cursor.
		        while (cursor.moveToNext()) 
		        {
		            String sPersonJson = cursor.getString(1); 
		            peopleInfo.SetJsonString(sPersonJson);
		            peopleInfo.iPeopleId = cursor.getInt(0);
		            return peopleInfo;
		        }
			}
  			finally{
  				cursor.close();
  			}
		}
		return null;
	}

	public boolean loadPeopleInfoOpt( String sGuid, PeopleInfoOpt peopleOpt )
	{
		// Guid matching ignores case. When no row matches, peopleOpt is left unchanged and true is
		// still returned, so the return value does not show whether a row was found.
		final String sqlString=String.format("SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;");
		final Cursor cursor=database.query(sqlString, new String[]{sGuid});
		if (cursor!=null){
  			try{
  				if(cursor.moveToNext()){
  					peopleOpt.iPeopleId=cursor.getInt(0);
  					peopleOpt.SetLocalData(cursor.getString(1));
  					// lUid is assigned after SetLocalData, so peopleOpt ends up holding the row's
  					// column value.
  					peopleOpt.lUid = cursor.getLong(2);
  				}
  			}
  			finally{
  				cursor.close();
  			}
		}
		return true;
	}

	
	public boolean loadPeopleInfoOptWithUid( String sGuid, PeopleInfoOpt peopleOpt )
	{
		// This runs the same query as loadPeopleInfoOpt, but lUid is set before SetLocalData, so
		// any change SetLocalData makes to lUid is kept.
		final String sqlString = String.format( "SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;" );
		final Cursor cursor = database.query( sqlString, new String[]{ sGuid } );

		if ( cursor != null ){
  			try{
  				if( cursor.moveToNext() ){
  					peopleOpt.iPeopleId = cursor.getInt(0);
  					peopleOpt.lUid = cursor.getLong(2);
  					peopleOpt.SetLocalData(cursor.getString(1));
  				}
  			}
  			finally{
  				cursor.close();
  			}
		}
		return true;
	}
	
	/**
	 * Adds every row of the user. Returns false only when addLocalData rejects a row;
	 * having no row counts as success.
	 */
	public boolean loadPeopleList( long lUid, PeopleListOpt peopleListOpt )
	{
		// Rows added before a rejected one stay in peopleListOpt, and the finally block still
		// closes the cursor on the early return.
		boolean bRet = false;
		// Unlike getPeopleInfo, this matches lUid exactly and keeps rows marked with iOpt 2, so
		// uid 0 does not pick up rows with -1 or null.
		String sqlString = "SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE lUid="+lUid;
		Cursor cursor = database.query( sqlString, null );
		if ( cursor != null ){
  			try{
  				while( cursor.moveToNext() ){
  					if ( !peopleListOpt.addLocalData(cursor.getInt(0), cursor.getString(1))  )
  						return bRet;
  				}
  			}
  			finally{
  				cursor.close();
  			}
  		}
		return true;
	}
	
	public int savePeopleInfo( PeopleInfoOpt peopleOpt )
	{/*
	 * 1=="成功"
	 * 0=="失败"
	 * -1=="参数错误"
	 */
		if ( peopleOpt == null || database == null )
			return -1;
		boolean bRet = false;
		long iUid = peopleOpt.lUid;
		// Any other operation value runs no SQL and yields 0.
		switch( peopleOpt.DbDataOpt )
		{
		case PEPDTO_ADD:{		        
			// A null JSON object gives a null string, so no SQL runs and the result is 0; the same
			// holds in the other branches.
			final String sPersonJson = toJsonString(peopleOpt.ToJsonObject());
			if( sPersonJson != null )
			{
				// iOpt stores the enum's ordinal, so reordering that enum changes what stored rows
				// mean. The generated ipeopleId is not copied back into peopleOpt.
				bRet = database.execSQLWithArgs("INSERT INTO PeopInfo(sGuid,sPersonName,sPersonJson,iOpt,iSyn,lUid) VALUES(?,?,?,?,?,?);",
							new Object[]{peopleOpt.sGuid, peopleOpt.sPersonName, sPersonJson, peopleOpt.iDataOpt.ordinal(), peopleOpt.iSyn, iUid});
			}
		}
		break;
		case PEPDTO_DEL:{
			// A delete from local data removes only the row with the same guid and user. Other
			// sources keep the row with iOpt 2 and the latest JSON, and getPeopleInfo then skips
			// it.
			boolean bLocal = peopleOpt.euPepDtFrom == PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
			if( bLocal )
			{/*如果是从本地删除,就直接删除*/
				bRet = database.execSQLWithArgs("DELETE FROM PeopInfo WHERE sGuid=?" + " AND lUid=" + "?;", 
						new Object[]{peopleOpt.sGuid, iUid});
			}
			else
			{/*否则只做个标记, 不从本地删除*/
				String sPersonJson = toJsonString(peopleOpt.ToJsonObject());
				if( sPersonJson != null )
				{
				bRet=database.execSQLWithArgs("UPDATE PeopInfo SET iOpt=2,sPersonJson=? WHERE sGuid=? AND lUid=?;", 
							new Object[]{sPersonJson, peopleOpt.sGuid, iUid});
				}
			}
		}
		break;
		case PEPDTO_MOD:{
			String sPersonJson = toJsonString(peopleOpt.ToJsonObject());
			if( sPersonJson != null )
			{
				// This update matches on guid alone, not lUid, so it reaches every row with that
				// guid across users.
				bRet = database.execSQLWithArgs("UPDATE PeopInfo SET sPersonName=?,sPersonJson=?,iOpt=?,iSyn=? WHERE sGuid=?;",
						new Object[]{peopleOpt.sPersonName, sPersonJson, peopleOpt.iDataOpt.ordinal(), peopleOpt.iSyn, peopleOpt.sGuid});
			}
		}
		break;
		}	
		return bRet ? 1 : 0;
	}
	
	final String toJsonString(JSONObject jsonObject)
	{
		String sRet = null;
		if( jsonObject != null )
			sRet = jsonObject.toString();
		return sRet;
	}

	public int updatePeopleUid(long uid)
	{
		// Hands every row not yet tied to a user (lUid 0, -1 or null) to the given uid; e.g. after
		// updatePeopleUid(12345), getPeopleInfo(0) no longer sees those rows.
		String sql=String.format("update PeopInfo set lUid=%d where lUid=0 or lUid=-1 or lUid is null;", uid);
		// Returns 1 when execSQL succeeds and 0 otherwise, matching the success and failure codes
		// of savePeopleInfo.
		return !database.execSQL(sql) ? 0 : 1;
	}
	
	private static boolean  createPersonInfoVersionTable(final SqlDatabase db) {
  		StringBuffer sql=new StringBuffer("Create  " +
                 "TABLE PersonInfoVersion(" +
                 "[uid] bigInt PRIMARY KEY NOT NULL, " +
                 "[ver] int " +
                 ");");
  		return db.execSQL(sql.toString());
	}
	
	public boolean savePersonInfoVersion( final long uid ,  final int ver ){
  		// REPLACE inserts a new row or overwrites the existing row for the same uid.
  		return database.execSQLWithArgs( "replace into PersonInfoVersion(uid, ver) values(?,?) ",
  				 new Object[]{uid, ver} ); 
	}
	
	public int getPersonInfoVersion( final long uid  ){
  		final Cursor cursor=database.query("SELECT ver FROM PersonInfoVersion WHERE uid=?;",
  				  new String[]{Long.toString(uid)}  );
  		// 0 is returned when no row exists or the query gives no cursor.
  		int  ret=0;
  		if (cursor!=null){
  			try{
  				if( cursor.moveToNext() ){
  					ret =cursor.getInt(0);
  				}
  			}
  			finally{
  				cursor.close();
  			}
  		}
  		return ret;
	}	

	/**
	 * Calls go in the order beginTransaction, commitTransaction, endTransaction; commitTransaction
	 * only marks success, and endTransaction closes the transaction.
	 */
	public void beginTransaction()
	{/*开始事务处理*/
		database.beginTransaction();
	}
	
	public void commitTransaction()
	{/*提交事务处理*/
		database.setTransactionSuccessful();
	}
	
	public void endTransaction()
	{/*结束事务处理*/
		database.endTransaction();
	}
	
	public SqlDatabase getDatabase(){
		return database;
	}
}
