/*
 * Keeps one process-wide SQLiteDatabase behind a lazily created singleton. open must run before
 * the DAOs use it. The DAOs read the handle through the package-private getDatabase and do nothing
 * while it is null. The Helper creates both tables the first time the file is made.
 */
package com.ralrazo.scenelib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The local store of the community: the user's own scenes (user_scene) and the posts still waiting
 * to be uploaded (uploading).
 */
public class SceneDatabase {
	private static final String DEFAULT_NAME = "scene.db";
	private static SceneDatabase instance;
	private SQLiteDatabase db;

	/**
	 * Synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized SceneDatabase getInstance() {
		if (instance == null) {
			instance = new SceneDatabase();
		}
		return instance;
	}

	/** Opens the store once; an empty name opens the default file. */
	public synchronized void open(Context context, String name) {
		// A handle that has been closed is replaced too, so calling open again reopens the store.
		if (db == null || !db.isOpen()) {
			// The application context keeps the helper from holding on to an activity.
			db = new Helper(context.getApplicationContext(),
					TextUtils.isEmpty(name) ? DEFAULT_NAME : name).getWritableDatabase();
		}
	}

	public Cursor query(String sql) {
		// Returns null before open. The caller owns the cursor and must close it.
		return db == null ? null : db.rawQuery(sql, null);
	}

	SQLiteDatabase getDatabase() {
		return db;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context, String name) {
			// Version 1 with no cursor factory; onCreate runs only when the database file is first
			// created.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// desc is quoted because DESC is an SQL keyword.
			db.execSQL("create table if not exists uploading (pic_guid text primary key, location text,"
					+ " longitude real, latitude real, watermark text, weather text, channel_id integer,"
					+ " citycode text, \"desc\" text, post_time integer)");
			db.execSQL("create table if not exists user_scene (id text primary key, location text,"
					+ " channel_id integer, favor integer, see integer, creator integer, \"desc\" text,"
					+ " create_time integer, from_net integer, approve_stat integer, cover text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
