package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Int results are 0 on success and non-zero on failure in the shown implementations.
 */
public interface IDataBaseRef
{

	public abstract void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j);
	public abstract void onOpen(SQLiteDatabase database);
	/**
	 * s names the database; CfgDBHelper ignores it and always opens Config.cfg.
	 */
	public abstract int openDatabase(Context context, String s);
	public abstract int insert(String s, ContentValues contentvalues);
	public abstract int update(String s, ContentValues contentvalues, String s1, String as[]);
	public abstract int execSql(String sql);
	public abstract int execSqlWithArgs(String sql, Object bindArgs[]);
	public abstract Cursor query(String sql);
}
