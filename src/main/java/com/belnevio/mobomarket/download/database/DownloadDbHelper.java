/*
 * Opens DOWNLOADDATA.db through the context from StorageInfo and makes sure its download_info
 * table exists, handing all schema work to DownloadDao.
 */
package com.belnevio.mobomarket.download.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.common.StorageInfo;

public class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DOWNLOADDATA.db";
	private static final int DATABASE_VERSION = 16;

	public DownloadDbHelper() {
		super(StorageInfo.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		DownloadTableUtil.DownloadDao.createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a target version of 16 does anything: the IF NOT EXISTS create leaves an
			// existing table alone, then upgradeFrom adds the columns it lacks.
			switch (newVersion) {
				case 16:
                onCreate(db);
					DownloadTableUtil.DownloadDao.upgradeFrom(newVersion, oldVersion, db);
					break;
			default:
				break;
			}
	}

}
