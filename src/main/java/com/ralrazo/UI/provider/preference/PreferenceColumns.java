/*
 * Holds the content URI and column names of the preferences table; BaseColumns adds the standard
 * _ID and _COUNT names.
 */
package com.ralrazo.UI.provider.preference;

import android.net.Uri;
import android.provider.BaseColumns;

public class PreferenceColumns implements BaseColumns {
	public static final Uri contentUri = Uri
			.parse("content://com.ralrazo.UI.provider/preferences");

	public static final String module = "module";

	public static final String key = "key";

	public static final String value = "value";
	
	public static final String[] columns = { 
		"", module, key, value };
}
