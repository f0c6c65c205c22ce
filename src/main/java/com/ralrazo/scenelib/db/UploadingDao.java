/*
 * Writes and removes rows of the uploading table through the shared SceneDatabase handle, keyed by
 * pic_guid. Both calls silently do nothing until the store is opened.
 */
package com.ralrazo.scenelib.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.scenelib.model.Uploading;

/**
 * Posts waiting for upload, one row per picture guid. SceneDatabase must be open.
 */
public class UploadingDao {

	public static void save(Uploading record) {
		SQLiteDatabase db = SceneDatabase.getInstance().getDatabase();
		if (db == null) {
			return;
		}
		// insert or replace makes a second save with the same pic_guid overwrite the row instead
		// of failing on the primary key. The JSON fields are stored as text, and a missing object
		// stays SQL NULL.
		db.execSQL("insert or replace into uploading (pic_guid, location, longitude, latitude, watermark,"
				+ " weather, channel_id, citycode, \"desc\", post_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { record.pic_guid, record.location, record.longitude, record.latitude,
						record.watermarkJson == null ? null : record.watermarkJson.toString(),
						record.weatherJson == null ? null : record.weatherJson.toString(),
						record.channel_id, record.citycode, record.desc, record.post_time });
	}

	public static void delete(Uploading record) {
		SQLiteDatabase db = SceneDatabase.getInstance().getDatabase();
		if (db != null) {
			// Only pic_guid is used; the record's other fields do not matter here.
			db.execSQL("delete from uploading where pic_guid = ?", new Object[] { record.pic_guid });
		}
	}
}
