package com.nd.rj.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A database the daos work on; DBOpenHelper hands it the open and upgrade events. Results are 0 on
 * success or an error string id, except insertRow/updateRow (see implementations) and query.
 */
public interface DbCallback {

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	void onOpen(SQLiteDatabase db);

	int openDatabase(Context context, String directory);

	int insertRow(String tableName, ContentValues values);

	int updateRow(String tableName, ContentValues values, String condition, String[] args);

	int execSql(String sql);

	int execSqlWithArgs(String sql, Object[] bindArgs);

	Cursor query(String sql);
}
