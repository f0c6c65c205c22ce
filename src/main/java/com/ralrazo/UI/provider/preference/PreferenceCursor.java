/*
 * Cursor over preference rows whose getValue reads the value column by cached index and returns
 * null for SQL NULL.
 */
package com.ralrazo.UI.provider.preference;

import android.database.Cursor;

import com.ralrazo.UI.provider.base.CachedColumnCursor;

public class PreferenceCursor extends CachedColumnCursor {
	public PreferenceCursor(Cursor cursor) {
		super(cursor);
	}

	public String getValue() {
		return getColumnString(PreferenceColumns.value);
	}
}
