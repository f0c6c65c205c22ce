/*
 * Wraps a Cursor and remembers each column name's index after the first lookup, so subclasses can
 * read columns by name without searching again.
 */
package com.ralrazo.UI.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashMap;

public abstract class CachedColumnCursor extends CursorWrapper {
	private final HashMap<String, Integer> columnIndexCache;

	public CachedColumnCursor(Cursor cursor) {
		super(cursor);
		// Capacity is the column count times 4/3, so at load factor 0.75 every column fits without
		// a resize; for example, 6 columns give capacity 8 and threshold 6.
		columnIndexCache = new HashMap<String, Integer>(
				cursor.getColumnCount() * 4 / 3, 0.75f);

	}

	protected int getCachedColumnIndex(String columnName) {
		Integer index = columnIndexCache.get(columnName);
		if (index == null) {
			// getColumnIndexOrThrow throws for an unknown name, so only real indexes are ever
			// cached.
			index = getColumnIndexOrThrow(columnName);
			columnIndexCache.put(columnName, index);
		}
		return index;
	}

	public String getColumnString(String columnName) {
		int idx = getCachedColumnIndex(columnName);
		// SQL NULL comes back as null rather than whatever getString would give.
		return isNull(idx) ? null : getString(idx);
	}
}
