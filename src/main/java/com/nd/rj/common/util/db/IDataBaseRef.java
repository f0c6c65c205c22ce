/*
 * The operations a database helper offers: lifecycle callbacks that SqliteHelper invokes, opening,
 * and int-coded writes plus a raw query returning a Cursor.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseRef
{

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	public abstract void onOpen(SQLiteDatabase database);
	/**
	 * dbName names the database; CfgDBHelper ignores it and always opens Config.cfg.
	 */
	public abstract int openDatabase(Context context, String dbName);
	/**
	 * BaseDBHelper returns 0 from these write methods on success and a nonzero resource code on
	 * failure.
	 */
	public abstract int insert(String table, ContentValues values);
	public abstract int update(String table, ContentValues values, String whereClause, String whereArgs[]);
	public abstract int execSql(String sql);
	public abstract int execSqlWithArgs(String sql, Object bindArgs[]);
	public abstract Cursor query(String sql);
}
