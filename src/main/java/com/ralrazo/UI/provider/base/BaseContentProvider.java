/*
 * Maps each content URI onto a table of one SQLite database created by the subclass's helper,
 * taking the table name from the first path segment and an optional row id from the second.
 * Queries take distinct, group and limit from the URI's query parameters, which the static append
 * methods add. Inserts, updates and deletes notify observers of the URI afterwards, and query
 * cursors watch that URI so they see those notifications.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * A provider over one SQLite database whose URIs name a table ("content://authority/table"), with
 * an optional row id after it. The query builders add what SQL needs beyond a selection as URI
 * parameters: distinct, group by and limit.
 */
public abstract class BaseContentProvider extends ContentProvider {
	private static final String QUERY_DISTINCT = "distinct";
	private static final String QUERY_GROUP = "group";
	private static final String QUERY_LIMIT = "limit";

	private SQLiteOpenHelper databaseHelper;

	protected abstract SQLiteOpenHelper createDatabaseHelper();

	public static Uri appendDistinct(Uri uri, boolean distinct) {
		return uri.buildUpon().appendQueryParameter(QUERY_DISTINCT, String.valueOf(distinct)).build();
	}

	/**
	 * The path is appended as already encoded, so callers must escape reserved characters
	 * themselves.
	 */
	public static Uri appendPath(Uri uri, String path) {
		return uri.buildUpon().appendEncodedPath(path).build();
	}

	public static Uri appendGroup(Uri uri, String group) {
		return uri.buildUpon().appendQueryParameter(QUERY_GROUP, group).build();
	}

	public static Uri appendLimit(Uri uri, String limit) {
		return uri.buildUpon().appendQueryParameter(QUERY_LIMIT, limit).build();
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; as with any SQLiteOpenHelper, the database is opened or
		// created at the first getReadableDatabase or getWritableDatabase call.
		databaseHelper = createDatabaseHelper();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// Every URI needs at least one path segment; without one, getTable throws
		// IndexOutOfBoundsException.
		builder.setTables(getTable(uri));
		builder.setDistinct(Boolean.parseBoolean(uri.getQueryParameter(QUERY_DISTINCT)));
		String id = getRowId(uri);
		if (id != null) {
			builder.appendWhere(BaseColumns._ID + "=");
			builder.appendWhereEscapeString(id);
		}
		Cursor cursor = builder.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs,
				uri.getQueryParameter(QUERY_GROUP), null, sortOrder, uri.getQueryParameter(QUERY_LIMIT));
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** A row whose unique columns match an existing row replaces it. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = databaseHelper.getWritableDatabase().insertWithOnConflict(getTable(uri), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		getContext().getContentResolver().notifyChange(uri, null);
		// insertWithOnConflict returns -1 on failure, which becomes a null URI; otherwise the new
		// id is appended, giving for example .../preferences/12.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = databaseHelper.getWritableDatabase().update(getTable(uri), values,
				withRowId(uri, selection), withRowIdArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = databaseHelper.getWritableDatabase().delete(getTable(uri),
				withRowId(uri, selection), withRowIdArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static String getTable(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	private static String getRowId(Uri uri) {
		return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
	}

	private static String withRowId(Uri uri, String selection) {
		if (getRowId(uri) == null) {
			return selection;
		}
		// Example: the selection "module=?" on .../preferences/7 becomes "(module=?) AND _id=?",
		// and withRowIdArgs turns the args ["a"] into ["a", "7"], so the id always fills the last
		// placeholder.
		return TextUtils.isEmpty(selection) ? BaseColumns._ID + "=?" : "(" + selection + ") AND " + BaseColumns._ID + "=?";
	}

	private static String[] withRowIdArgs(Uri uri, String[] selectionArgs) {
		String id = getRowId(uri);
		if (id == null) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 0, count);
		}
		args[count] = id;
		return args;
	}
}
