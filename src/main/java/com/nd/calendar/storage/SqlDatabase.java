/*
 * Abstracts the SQL database the stores use: queries returning Cursors, statements reporting
 * success as booleans, explicit transactions, and opening, importing or closing a database file.
 */
package com.nd.calendar.storage;

import android.database.Cursor;

import java.io.InputStream;

public interface SqlDatabase {

	Cursor query(String sql, String[] args);
	
	boolean execSQLWithArgs(String sql, Object[] args);
	
	boolean hasTable(String tableName);
	
	Cursor rawQuery(String sql);
	
	void beginTransaction();
	
	void setTransactionSuccessful();
	
	void endTransaction();
	
	void close();
	
	boolean open(String path, String user, String password, int flag);
	
	boolean importDatabase(InputStream is, String assetFileName, int lastModifyVersion);
	
	boolean execSQL(String sql);
	
	Object getRawDatabase();
}
