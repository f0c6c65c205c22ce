/*
 * Creates the LoadingInfo and LoadingAdInfo tables on a given SqlDatabase, each with the same
 * nineteen integer or nvarchar columns, and returns execSQL's boolean result. Defaults are 0 or
 * NULL. sAreaCode and scityCode are nvarchar columns whose default is 0. Neither statement uses IF
 * NOT EXISTS, so running one against a database that already has that table makes the statement
 * fail.
 */
package com.nd.calendar.storage;

public class LoadingTableSchema implements StoreMarker {
	
	/**
	 * db is used without a null check.
	 */
	public static boolean createLoadingInfoTable(SqlDatabase db) {
		return db.execSQL("Create  TABLE LoadingInfo(" +
				"[nRate] integer DEFAULT 0," +
				"[stxt] nvarchar DEFAULT NULL," +
				"[nAdType] integer DEFAULT 0," +
				"[sUrl] nvarchar DEFAULT NULL," +
				"[sAreaCode] nvarchar DEFAULT 0," +
				"[sbegTime] nvarchar DEFAULT NULL," +
				"[nBtmHeight] integer DEFAULT NULL," +
				"[sBtmImgUrl] nvarchar DEFAULT NULL," +
				"[scityCode] nvarchar DEFAULT 0," +
				"[sEndTime] nvarchar DEFAULT NULL," +
				"[sImageId] nvarchar DEFAULT NULL," +
				"[sImgUrl] nvarchar DEFAULT NULL," +
				"[sSoftId] nvarchar DEFAULT NULL," +
				"[nType] integer DEFAULT NULL," +
				"[loadingtype] integer DEFAULT 0," +
				"[loadingtxt] nvarchar DEFAULT NULL," +
				"[ssBegTime] nvarchar DEFAULT NULL," +
				"[ssEndTime] nvarchar DEFAULT NULL," +
				"[nShowTime] integer DEFAULT 0);");
	}
	
	/**
	 * Same column list as createLoadingInfoTable, written out separately, so a column change made
	 * to one table is not carried over to the other.
	 */
	public static boolean createLoadingAdInfoTable(SqlDatabase db) {
		return db.execSQL("Create  TABLE LoadingAdInfo(" +
				"[nRate] integer DEFAULT 0," +
				"[stxt] nvarchar DEFAULT NULL," +
				"[nAdType] integer DEFAULT 0," +
				"[sUrl] nvarchar DEFAULT NULL," +
				"[sAreaCode] nvarchar DEFAULT 0," +
				"[sbegTime] nvarchar DEFAULT NULL," +
				"[nBtmHeight] integer DEFAULT NULL," +
				"[sBtmImgUrl] nvarchar DEFAULT NULL," +
				"[scityCode] nvarchar DEFAULT 0," +
				"[sEndTime] nvarchar DEFAULT NULL," +
				"[sImageId] nvarchar DEFAULT NULL," +
				"[sImgUrl] nvarchar DEFAULT NULL," +
				"[sSoftId] nvarchar DEFAULT NULL," +
				"[nType] integer DEFAULT NULL," +
				"[loadingtype] integer DEFAULT 0," +
				"[loadingtxt] nvarchar DEFAULT NULL," +
				"[ssBegTime] nvarchar DEFAULT NULL," +
				"[ssEndTime] nvarchar DEFAULT NULL," +
				"[nShowTime] integer DEFAULT 0);");
	}
}
