package com.ralrazo.UI.provider.preference;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrazo.UI.provider.base.BaseContentProvider;

/**
 * Serves PreferenceColumns.contentUri: values by module and key, one row for each pair, shared by
 * every process of the app.
 */
public class PreferenceProvider extends BaseContentProvider {

	@Override
	protected SQLiteOpenHelper createDatabaseHelper() {
		return new SQLiteOpenHelper(getContext(), "preferences.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE preferences (" + PreferenceColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ PreferenceColumns.module + " TEXT, " + PreferenceColumns.key + " TEXT NOT NULL, "
						+ PreferenceColumns.value + " TEXT, UNIQUE (" + PreferenceColumns.module + ", "
						+ PreferenceColumns.key + "))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}
}
