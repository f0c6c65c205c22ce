/*
 * Builds selections on module and key over the preferences URI, runs the query and wraps the
 * result in a PreferenceCursor.
 */
package com.ralrazo.UI.provider.preference;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralrazo.UI.provider.base.QueryBuilder;

public class PreferenceQueryBuilder extends
		QueryBuilder<PreferenceQueryBuilder> {

	@Override
	protected Uri getBaseUri() {
		return PreferenceColumns.contentUri;
	}

	public PreferenceCursor query(ContentResolver contentResolver,
			String[] projection) {
		Cursor cursor = contentResolver.query(buildUri(), projection,
				getSelection(), getSelectionArgs(), getSortOrder());
		// The resolver may return null, which is passed on instead of being wrapped.
		return cursor == null ? null : new PreferenceCursor(cursor);
	}

	public PreferenceCursor queryAll(ContentResolver contentResolver) {
		// A null projection asks the provider for all columns.
		return query(contentResolver, null);
	}

	/**
	 * One null argument gives "module IS NULL", several give an IN list, and conditions still need
	 * appendAnd between them.
	 */
	public PreferenceQueryBuilder whereModule(
			String... preferenceModule) {
		appendCondition(PreferenceColumns.module, preferenceModule);
		return this;
	}
	
	public PreferenceQueryBuilder whereKey(
			String... keys) {
		appendCondition(PreferenceColumns.key, keys);
		return this;
	}

}
