/*
 * Clears the SoftInfoAd table through SoftAdStore, and holds static helpers that create the
 * SoftInfoAd, ECommerce, TipsAd and TipsGroup tables and rebuild SoftInfoAd. The static helpers
 * take the database as a parameter and never touch the instance field, so they can run before
 * setDatabase. Only clearAll depends on setDatabase having been called.
 */
package com.nd.calendar.storage;

public class AdTableSchema implements SoftAdStore {

	private SqlDatabase database;
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.storage.SoftAdStore#setDatabase(com.nd.calendar.storage.SqlDatabase)
	 */
	@Override
	public void setDatabase(SqlDatabase db) {
		this.database = db;
	}
	
	/**
	 * Returns 1 when the DELETE succeeded and 0 when execSQLWithArgs reported failure, so an
	 * already empty table still gives 1.
	 */
	@Override
	public int clearAll(){
		int result = 0;
		// There is no null check here, so clearAll needs setDatabase to have been called with a
		// database.
		boolean bRet = database.execSQLWithArgs("DELETE FROM SoftInfoAd",new Object[]{});
		if(bRet){
			result = 1;
		}
		return result;
	}
	
	/**
	 * The statement has no IF NOT EXISTS, so it fails while a SoftInfoAd table exists;
	 * upgradeSoftInfoAdTable therefore renames the old table before calling it.
	 */
	public static boolean createSoftInfoAdTable(SqlDatabase db){
		return db.execSQL("Create  TABLE SoftInfoAd(" +
								"[nSoftInfoAdId] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL,"+
								"[nSoftId] int(11) DEFAULT NULL," +
								"[nSoftInfoId] int(11) DEFAULT NULL," +
								"[sTypeName] varchar(20) DEFAULT NULL," +
								"[nTypeSort] int(11) DEFAULT NULL," +
								"[nSoftSort] int(11) DEFAULT NULL," +
								"[nSoftIdVersion] int(11) DEFAULT NULL," +
								"[nOptFlag] int(11) DEFAULT NULL," +
								"[nPreviewPathFlag] int(11) DEFAULT NULL," +
								"[nIcoPathFlag] int(11) DEFAULT NULL," +
								"[nSoftversion] int(11) DEFAULT 0," +
								"[sShelves] varchar(100) DEFAULT NULL," +
								"[sSoftversion] varchar(20) DEFAULT NULL," +
								"[sSoftName] varchar(20) DEFAULT NULL," +
								"[sScompany] varchar(20) DEFAULT NULL," +
								"[sPreviewPath] varchar(100) DEFAULT NULL," +
								"[sPackageName] varchar(20) DEFAULT NULL," +
								"[sIcoPath] varchar(100) DEFAULT NULL," +
								"[sDsescribe] varchar(500) DEFAULT NULL," +
								"[sLicense] varchar(20) DEFAULT NULL," +
								"[sSoftUrl] varchar(100) DEFAULT NULL," +
								"[fRating] float(9,3) DEFAULT '0.000'" +
							");");
	}
	
	public static boolean createECommerceTable(SqlDatabase db){
		return db.execSQL("Create  TABLE ECommerce(" +
								"[ebsId] varchar(20) PRIMARY KEY NOT NULL,"+
								"[ebsName] nvarchar DEFAULT NULL,"+
								"[ebsDesc] nvarchar DEFAULT NULL,"+
								"[ebsUrl] varchar DEFAULT NULL,"+
								"[imgUrl] varchar DEFAULT NULL,"+
								"[sRule] varchar DEFAULT NULL,"+
								"[adtype] integer DEFAULT 0," +
								"[softid] varchar DEFAULT NULL,"+
								"[bStop] integer DEFAULT 0"+
								");");
	}

	public static boolean createTipsAdTable(SqlDatabase db){
		return db.execSQL("Create  TABLE TipsAd(" +
								"[areacode] nvarchar DEFAULT NULL," +
								"[citycode] nvarchar DEFAULT NULL," +
								"[clsid] integer DEFAULT 0," +
								"[adid] integer PRIMARY KEY NOT NULL,"+
								"[adname] nvarchar DEFAULT NULL,"+
								"[advendor] nvarchar DEFAULT NULL,"+
								"[adtype] integer DEFAULT 0," +
								"[softid] nvarchar DEFAULT NULL,"+
								"[adtxt] nvarchar DEFAULT NULL,"+
								"[adimg] nvarchar DEFAULT NULL,"+
								"[adurl] nvarchar DEFAULT NULL,"+
								"[begtime] nvarchar DEFAULT NULL," +
								"[endtime] nvarchar DEFAULT NULL," +
								"[grade] integer DEFAULT 0,"+
								"[peocls] integer DEFAULT 0," +
								"[bstop] integer DEFAULT 0,"+
								"[bdelete] integer DEFAULT 0," +
								"[bshow] integer DEFAULT 0"+
								");");
	}

	public static boolean createTipsGroupTable(SqlDatabase db){
		return db.execSQL("Create  TABLE TipsGroup(" +
				" [clsid] integer PRIMARY KEY NOT NULL,"+
				"[clsname] nvarchar DEFAULT NULL,"+
				"[bshow] int DEFAULT 1"+
		");");
	}
	
	/**
	 * The steps must run in this order: rename the old table, create the new schema under the
	 * original name, copy the rows across, then drop the renamed copy. Creating the table first
	 * would fail, because the name would still be in use.
	 */
	public static void upgradeSoftInfoAdTable(SqlDatabase db) {
		try {
			db.execSQL("alter table SoftInfoAd rename to SoftInfoAd_tmp1;");
			createSoftInfoAdTable(db);
			// nSoftId is selected twice, so each copied row's nSoftInfoAdId takes its nSoftId
			// value. The group by keeps one row per nSoftId so the unique key cannot collide; for
			// example, two old rows with nSoftId 7 become a single row with nSoftInfoAdId 7.
			String sqlcmd = "insert into SoftInfoAd("+
			"[nSoftInfoAdId],"+
			"[nSoftId],"+
			"[nSoftInfoId],"+
			"[sTypeName],"+
			"[nTypeSort],"+
			"[nSoftSort],"+
			"[nSoftIdVersion],"+
			"[nOptFlag],"+
			"[nPreviewPathFlag],"+
			"[nIcoPathFlag],"+
			"[nSoftversion],"+
			"[sShelves],"+
			"[sSoftversion],"+
			"[sSoftName],"+
			"[sScompany],"+
			"[sPreviewPath],"+
			"[sPackageName],"+
			"[sIcoPath],"+
			"[sDsescribe],"+
			"[sLicense],"+
			"[sSoftUrl],"+
			"[fRating]"+") "+
					" select "+
			"[nSoftId],"+
			"[nSoftId],"+
			"[nSoftInfoId],"+
			"[sTypeName],"+
			"[nTypeSort],"+
			"[nSoftSort],"+
			"[nSoftIdVersion],"+
			"[nOptFlag],"+
			"[nPreviewPathFlag],"+
			"[nIcoPathFlag],"+
			"[nSoftversion],"+
			"[sShelves],"+
			"[sSoftversion],"+
			"[sSoftName],"+
			"[sScompany],"+
			"[sPreviewPath],"+
			"[sPackageName],"+
			"[sIcoPath],"+
			"[sDsescribe],"+
			"[sLicense],"+
			"[sSoftUrl],"+
			"[fRating]"+ 
			" from SoftInfoAd_tmp1 group by nSoftId ";
			boolean bRet = db.execSQL(sqlcmd);
			// If the copy fails, 1 is written into DbVersion.iSoftInfoVersion.
			if(!bRet){
				db.execSQL("update DbVersion set iSoftInfoVersion="+"1");
			}
			// The renamed table is dropped whether or not the copy succeeded.
			db.execSQL("drop table if exists SoftInfoAd_tmp1;");

		}catch (Exception e) {
			// Exceptions are only printed, and the results of the rename and create statements are
			// not checked.
			e.printStackTrace();
		}

	}
}
