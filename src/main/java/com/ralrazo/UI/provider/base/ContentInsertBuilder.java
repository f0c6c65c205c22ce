/*
 * Subclasses put column values into the shared ContentValues, and insert then sends them through
 * the resolver to the URI the subclass supplies.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public abstract class ContentInsertBuilder {

	public abstract Uri getUri();

	protected final ContentValues values = new ContentValues();

	public ContentValues getValues() {
		return values;
	}

	public Uri insert(ContentResolver contentResolver) {
		return contentResolver.insert(getUri(), getValues());
	}

}
