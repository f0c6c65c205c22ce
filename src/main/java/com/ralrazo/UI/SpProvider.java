package com.ralrazo.UI;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.nd.calendar.config.ConfigHelper;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.utils.JieRiManager;

/**
 * The settings as the app's main process holds them, for the code of other processes (widgets,
 * time service) through ContentResolver.call at "content://com.ralrazo.UI.SpProvider":
 * setBool/setInt (key in arg, value in extras "value"), getBool (default in extras "defaalt",
 * answer in "key"), changeJieRi (reload the festival priorities), isTimeServiceStop (answer in
 * "key").
 */
public class SpProvider extends ContentProvider {
    private static final String KEY_VALUE = "key";
    private static final String EXTRA_VALUE = "value";
    private static final String EXTRA_DEFAULT = "defaalt";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ConfigHelper config = ConfigHelper.getInstance(getContext());
        Bundle result = new Bundle();
        if ("setBool".equals(method)) {
            config.putBoolean(arg, extras.getBoolean(EXTRA_VALUE));
            config.commit();
        } else if ("setInt".equals(method)) {
            config.putInt(arg, extras.getInt(EXTRA_VALUE));
            config.commit();
        } else if ("getBool".equals(method)) {
            boolean defValue = extras != null && extras.getBoolean(EXTRA_DEFAULT);
            result.putBoolean(KEY_VALUE, config.getBoolean(arg, defValue));
        } else if ("changeJieRi".equals(method)) {
            JieRiManager.loadConfig();
        } else if ("isTimeServiceStop".equals(method)) {
            result.putBoolean(KEY_VALUE, TimeService.isStopped);
        } else {
            return super.call(method, arg, extras);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
