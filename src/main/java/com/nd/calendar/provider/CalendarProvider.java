/*
 * Shares the ListWeathInfo table of the app's User.db through a ContentProvider. db() opens the
 * database lazily and creates the table if it is missing. query, insert, update and delete pass
 * the uri through where(), which matches it with a UriMatcher rebuilt on each call and throws for
 * an unknown uri. Inserts, and updates or deletes that change rows, notify the content resolver.
 * The static create and upgrade methods let other database code build or migrate the same table.
 */
package com.nd.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares the weather cities of User.db (table ListWeathInfo) as content://<authority>/ListWeathInfos
 * and .../ListWeathInfos/<listInfoId>.
 */
public class CalendarProvider extends ContentProvider {

	public static final String TABLE = "ListWeathInfo";

	private static final int CITIES = 1;
	private static final int CITY_ID = 2;

	/** Columns added after the first version of the table, with their types. */
	private static final String[][] LATER_COLUMNS = {
			{ "strPMJson", "nvarchar" }, { "strPMTime", "nvarchar" },
			{ "strWindJson", "nvarchar" }, { "strWindTime", "nvarchar" },
			{ "strYbtxJson", "nvarchar" }, { "latitude", "nvarchar" }, { "longitude", "nvarchar" } };

	/**
	 * Opened lazily by db() and reopened there if it was closed; onCreate never touches it.
	 */
	private SQLiteDatabase database;

	/** Changes the authority that WeatherInfoColumns.CONTENT_URI uses. */
	public static void setAuthority(String authority) {
		// CONTENT_URI is a shared static, and matcher() reads it on every call, so a new authority
		// applies from the next provider call on.
		WeatherContract.WeatherInfoColumns.CONTENT_URI = Uri.parse("content://" + authority + "/" + WeatherContract.PATH_WEATHER);
	}

	public static void createWeatherTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ([listInfoId] integer PRIMARY KEY AUTOINCREMENT,"
				+ "[strText] nvarchar,[strCode] nvarchar,[strweathJson] nvarchar,[strNowweathJson] nvarchar,"
				+ "[strIndexJson] nvarchar,[strWarningJson] nvarchar,[strSunJson] nvarchar,[nSort] int,[nFlag] int,"
				+ "[strSaveTime] nvarchar,[strNowRefTime] nvarchar,[strIndexTime] nvarchar,[strWarnTime] nvarchar,"
				+ "[strSunTime] nvarchar,[strPMJson] nvarchar,[strPMTime] nvarchar,[strWindJson] nvarchar,"
				+ "[strWindTime] nvarchar,[strYbtxJson] nvarchar,[latitude] nvarchar,[longitude] nvarchar)");
	}

	/** Brings ListWeathInfo of an older User.db to the current columns. */
	public static void upgradeWeatherTable(SQLiteDatabase db, int oldVersion) {
		if (db == null) {
			return;
		}
		// A table that is missing is created with every column at once, so none of the later
		// columns needs an ALTER.
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { TABLE });
		boolean exists = false;
		try {
			exists = c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
		if (!exists) {
			createWeatherTable(db);
			return;
		}
		// Each later column is added only when absent, so running this again changes nothing;
		// oldVersion is not consulted.
		for (String[] col : LATER_COLUMNS) {
			if (!hasColumn(db, col[0])) {
				db.execSQL("alter table " + TABLE + " add [" + col[0] + "] " + col[1]);
			}
		}
	}

	public static void upgradeTables(SQLiteDatabase db, int oldVersion) {
		upgradeWeatherTable(db, oldVersion);
	}

	private static boolean hasColumn(SQLiteDatabase db, String column) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null);
		try {
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(1))) {
					return true;
				}
			}
		} finally {
			c.close();
		}
		return false;
	}

	/**
	 * The matcher covers the authority of the current CONTENT_URI; when a context is attached it
	 * also covers the fixed com.nd.calendar.CalendarProvider authority and the package name plus
	 * ".CalendarProvider".
	 */
	private UriMatcher matcher() {
		UriMatcher m = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = WeatherContract.WeatherInfoColumns.CONTENT_URI.getAuthority();
		m.addURI(authority, WeatherContract.PATH_WEATHER, CITIES);
		m.addURI(authority, WeatherContract.PATH_WEATHER + "/#", CITY_ID);
		if (getContext() != null) {
			String own = getContext().getPackageName();
			m.addURI("com.nd.calendar.CalendarProvider", WeatherContract.PATH_WEATHER, CITIES);
			m.addURI("com.nd.calendar.CalendarProvider", WeatherContract.PATH_WEATHER + "/#", CITY_ID);
			m.addURI(own + ".CalendarProvider", WeatherContract.PATH_WEATHER, CITIES);
			m.addURI(own + ".CalendarProvider", WeatherContract.PATH_WEATHER + "/#", CITY_ID);
		}
		return m;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized SQLiteDatabase db() {
		if (database == null || !database.isOpen()) {
			// No version upgrade runs on this path, so createWeatherTable only makes sure a fresh
			// file has the table.
			database = getContext().openOrCreateDatabase("User.db", Context.MODE_PRIVATE, null);
			createWeatherTable(database);
		}
		return database;
	}

	/** The selection of a uri, narrowed to one row for .../ListWeathInfos/<id>. */
	private String where(Uri uri, String selection) {
		int match = matcher().match(uri);
		if (match == CITY_ID) {
			// For example, .../ListWeathInfos/7 with the selection "nSort>0" gives "listInfoId=7
			// AND (nSort>0)"; the parentheses stop an OR in the caller's selection from escaping
			// the id filter.
			String byId = "listInfoId=" + ContentUris.parseId(uri);
			return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
		}
		if (match != CITIES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String w = where(uri, selection);
		if (TextUtils.isEmpty(sortOrder)) {
			// Without an order, rows come back in the stored nSort order.
			sortOrder = "nSort asc";
		}
		return db().query(TABLE, projection, w, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return matcher().match(uri) == CITY_ID ? "vnd.android.cursor.item/vnd.calendar.weather"
				: "vnd.android.cursor.dir/vnd.calendar.weather";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		long id = db().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is reported as a null uri.
		if (id < 0) {
			return null;
		}
		// The returned uri uses the current CONTENT_URI authority, which may differ from the one
		// the caller used.
		Uri result = ContentUris.withAppendedId(WeatherContract.WeatherInfoColumns.CONTENT_URI, id);
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(result, null);
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = db().delete(TABLE, where(uri, selection), selectionArgs);
		// Observers of the caller's uri are told only when rows actually changed.
		if (n > 0 && getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db().update(TABLE, values, where(uri, selection), selectionArgs);
		if (n > 0 && getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}
}
