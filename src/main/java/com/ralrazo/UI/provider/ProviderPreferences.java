package com.ralrazo.UI.provider;

import android.content.ContentResolver;
import android.content.Context;

import com.ralrazo.UI.provider.preference.PreferenceCursor;
import com.ralrazo.UI.provider.preference.PreferenceInsertBuilder;
import com.ralrazo.UI.provider.preference.PreferenceQueryBuilder;

/**
 * The settings of one module kept in the preference provider, so every process of the app reads
 * the same values. A missing or unreadable value gives the default.
 */
public class ProviderPreferences {
	private final ContentResolver resolver;
	private final String module;

	public ProviderPreferences(Context context, String module) {
		this.resolver = context.getContentResolver();
		this.module = module;
	}

	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getValue(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public long getLong(String key, long defaultValue) {
		try {
			return Long.parseLong(getValue(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void putInt(String key, int value) {
		putValue(key, String.valueOf(value));
	}

	public void putLong(String key, long value) {
		putValue(key, String.valueOf(value));
	}

	/** Removes every value of this module. */
	public void clear() {
		new PreferenceQueryBuilder().whereModule(module).delete(resolver);
	}

	private String getValue(String key) {
		PreferenceCursor cursor = new PreferenceQueryBuilder().whereModule(module).appendAnd().whereKey(key)
				.query(resolver, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getValue() : null;
		} finally {
			cursor.close();
		}
	}

	private void putValue(String key, String value) {
		new PreferenceInsertBuilder().setModule(module).setKey(key).setValue(value).insert(resolver);
	}
}
