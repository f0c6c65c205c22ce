/*
 * Opens a SQLite database in one of two ways: through a wrapped SQLiteOpenHelper, or, without one,
 * by path with its own schema-version handling. In the path mode, getWritableDatabase creates or
 * upgrades the schema through the subclass's onCreate and onUpgrade and caches the open handle.
 * getReadableDatabase reuses that handle or falls back to a read-only open. Both methods are
 * synchronized, so the cached handle is swapped under the object's lock.
 */
package com.nd.analytics.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class SQLiteOpenHelperX
{
    private static final String TAG = SQLiteOpenHelperX.class.getSimpleName();
    private SQLiteOpenHelper helper;
    private String databaseName;
    private int version;
    private SQLiteDatabase database = null;

    public SQLiteOpenHelperX(SQLiteOpenHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Version 0 is what a newly created file reports, so a version below 1 could never trigger
     * onCreate and is rejected.
     */
    public SQLiteOpenHelperX(String name, int version)
    {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.databaseName = name;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase ()
    {
        if (null != helper)
            return helper.getWritableDatabase();

        SQLiteDatabase db = null;
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            // Database is already opened for read/write - return it.
            db = database;
        } else {
            try {
                // Create/open the database.
                db = SQLiteDatabase.openOrCreateDatabase(databaseName, null);

                // Get the database's current schema version.
                int version = db.getVersion();

                // Handle schema creation, upgrades, and downgrades.
                if (version != this.version) {

                    // onUpgrade is also called when the stored version is higher, so subclasses
                    // receive downgrades too. setVersion runs inside the transaction, so if a
                    // callback throws, the version stays as it was and the next open retries.
                    db.beginTransaction ();
                    try {
                        if (version == 0)
                        {
                            onCreate(db);
                        }
                        else
                        {
                            onUpgrade(db, version, this.version);
                        }
                        db.setVersion(this.version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            } catch (Throwable th) {
                // A database opened here is closed before the error propagates, so a failed open
                // leaves no handle behind.
                if (db != null) {
                    db.close();
                }
                throw th;
            }

            try {
                // Closes any earlier cached handle, such as a read-only one, before the new one
                // replaces it.
                if (database != null) {
                    database.close();
                }
            } catch (Exception ignored) {
            }

            database = db;
        }

        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase ()
    {
        if (null != helper)
            return helper.getReadableDatabase();

        SQLiteDatabase db = null;
        // Any open handle counts here, even a read-only one.
        if (database != null && database.isOpen()) {
            // The database is already open for business.
            db = database;
        } else {
            try {
                db = getWritableDatabase();
            } catch (SQLiteException e) {
                if (databaseName == null)
                    throw e;

                // Try to open the database read-only instead.
                Log.e(TAG, "Couldn't open " + databaseName + " for writing (will try read-only):", e);
                try
                {
                    db = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.OPEN_READONLY);

                    // A read-only file cannot be upgraded, so its version has to match exactly.
                    if (db.getVersion() != version)
                    {
                        throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + version + ": " + databaseName);
                    }

                    Log.w(TAG, "Opened " + databaseName + " in read-only mode");
                    database = db;
                    db = database;
                }
                finally {
                    // Closes the read-only handle only when it was not cached, which happens when
                    // the version check threw.
                    if (db != null && db != database) {
                        db.close();
                    }
                }
            }
        }

        return db;
    }

    /**
     * 复写此方法以创建数据库。
     * @param db
     */
    public abstract void onCreate(SQLiteDatabase db);
    /**
     * 复写此方法完成数据库升级。
     * @param db
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
