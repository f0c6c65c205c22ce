/*
 * Fills the module, key and value columns for one preference row, and insert then sends them to
 * the preferences URI; each setter returns the builder for chaining.
 */
package com.ralrazo.UI.provider.preference;

import android.net.Uri;

import com.ralrazo.UI.provider.base.ContentInsertBuilder;

public class PreferenceInsertBuilder extends
		ContentInsertBuilder {
	@Override
	public Uri getUri() {
		return PreferenceColumns.contentUri;
	}

	public PreferenceInsertBuilder setModule(String pModule) {
		values.put(PreferenceColumns.module,pModule );
		return this;
	}

	public PreferenceInsertBuilder setKey(String pKey) {
		// Only the key is checked; module and value may be null.
		if (pKey == null) {
			throw new IllegalArgumentException("key must not be null");
		}
		values.put(PreferenceColumns.key, pKey);
		return this;
	}

	public PreferenceInsertBuilder setValue(String pValue) {
		values.put(PreferenceColumns.value, pValue);
		return this;
	}

}
