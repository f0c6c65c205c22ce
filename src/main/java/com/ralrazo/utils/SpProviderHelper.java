/*
 * Reads a boolean preference through the app's SpProvider content provider, calling its getBool
 * method with the key and a Bundle that holds the default.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class SpProviderHelper {
    public static boolean getBooleanPref(Context context, String key, boolean defVal) {
        Bundle def = new Bundle();
        def.putBoolean(DEFAULT_VALUE, defVal);
        Bundle bundle = context.getContentResolver().call(Uri.parse(URI_SP_PROVIDER), "getBool", key, def);
        
        // Falls back to defVal when the provider returns null or a bundle without the result key.
        if (null != bundle && bundle.containsKey(KEY_VALUE)) {
            return bundle.getBoolean(KEY_VALUE, defVal);
        }
        return defVal;
    }
    
    private static final String KEY_VALUE = "key";
    private static final String DEFAULT_VALUE = "defaalt";
    private static final String URI_SP_PROVIDER = "content://com.ralrazo.UI.SpProvider";
}
