/*
 * Adapts the platform SQLiteOpenHelper callbacks to an IDataBaseRef: upgrades and every open are
 * forwarded, while onCreate does nothing, so creating the schema falls to the ref's onOpen.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper
{
	private IDataBaseRef dbRef;
	
    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorfactory, int version, 
    		IDataBaseRef dbrefer)
    {
    	// Keeps only the application context, whatever context the caller passes.
    	super(context.getApplicationContext(), name, cursorfactory, version);
    	dbRef = dbrefer;
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
    	dbRef.onUpgrade(sqlitedatabase, oldVersion, newVersion);
    }
    
    @Override
    public void onOpen(SQLiteDatabase sqlitedatabase){
    	// The super call runs first; then the ref may check for and create tables on the opened
    	// database.
    	super.onOpen(sqlitedatabase);
    	dbRef.onOpen(sqlitedatabase);
    }
}
