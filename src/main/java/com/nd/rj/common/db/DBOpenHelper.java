/*
 * Wraps SQLiteOpenHelper and forwards upgrade and open events to a DbCallback; onCreate stays
 * empty, so tables are created by the callback's onOpen.
 */
package com.nd.rj.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private DbCallback callback;
	
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DbCallback callback) {
		super(context.getApplicationContext(), name, factory, version);
		this.callback = callback;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		callback.onUpgrade(database, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// The superclass step runs before the callback sees the database.
		super.onOpen(db);
		callback.onOpen(db);
	}
}
