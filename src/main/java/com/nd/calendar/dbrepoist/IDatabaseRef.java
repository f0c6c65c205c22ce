/*
 * Abstracts the database connection that FortuneDatabase uses: opening, transactions, statements
 * with or without bound arguments, cursors and a table-existence check, with SqliteHelper
 * implementing it over Android SQLite.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import java.io.InputStream;

public interface IDatabaseRef {

	public boolean open(String dbName, String userName, String pwd, int version);
	
	public boolean openFromStream(InputStream inputStream, String fileName, int version);
	
	public void close();
	public void beginTransaction();
	public void commitTransaction();
	public void rollbackTransaction();
	
	public boolean execSql(String sqlCmd);

     public boolean execSqlWithArgs(String strsql,Object[] oarg);
     
	public Cursor rawQuery(String sqlCmd);

	public Cursor rawQueryWithArgs(String sqlCmd, String[] args);

	public Cursor query(String sqlCmd, String[] args);
	
	public Object getDatabase();
	
	public boolean hasTable(String table);
}
