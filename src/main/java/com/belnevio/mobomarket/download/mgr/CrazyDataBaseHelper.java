/*
 * Opens the download database file DOWNLOADDATA.db at schema version 16 and delegates table
 * creation and column upgrades to DataBaseHelper.AppsSqliteHelper.
 */
package com.belnevio.mobomarket.download.mgr;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.helper.EngineHelper;

public class CrazyDataBaseHelper extends SQLiteOpenHelper {

	public CrazyDataBaseHelper() {
		super(EngineHelper.getContext(), "DOWNLOADDATA.db", null, 16);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// createTable uses IF NOT EXISTS, so it leaves an existing table intact before
		// upgradeTable adds any missing columns; an upgrade to any other version does nothing.
		if (newVersion == 16) {
			onCreate(db);
			DataBaseHelper.AppsSqliteHelper.upgradeTable(newVersion, oldVersion, db);
		}
	}

	private void createTables(SQLiteDatabase db) {
		DataBaseHelper.AppsSqliteHelper.createTable(db);
	}
}
