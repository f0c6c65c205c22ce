package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Passes upgrade and open events on to dbRef, which owns the schema.
 */
public class SqliteHelper extends SQLiteOpenHelper
{
	private IDataBaseRef dbRef;
	
    public SqliteHelper(Context context, String s, SQLiteDatabase.CursorFactory cursorfactory, int i, 
    		IDataBaseRef dbrefer)
    {
    	super(context.getApplicationContext(), s, cursorfactory, i);
    	dbRef = dbrefer;
    }

    /**
     * Left empty because tables are created in dbRef.onOpen, which runs on every open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
    	dbRef.onUpgrade(sqlitedatabase, i, j);
    }
    
    @Override
    public void onOpen(SQLiteDatabase sqlitedatabase){
    	// The framework's open step runs first, then dbRef creates any missing tables.
    	super.onOpen(sqlitedatabase);
    	dbRef.onOpen(sqlitedatabase);
    }
}
