/*
 * Defines the engine's SQLite database, 9analytics.db at version 1, through a SQLiteOpenHelper
 * that builds every table on first creation. onUpgrade simply runs onCreate again, and because
 * each statement uses IF NOT EXISTS, this only adds missing tables and leaves existing ones with
 * their old columns.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The engine's SQLite buffer: one table per kind of record, each with an _id and a millis column
 * (NdBufferData reads the columns by position, in the order written here).
 */
public class DB {

    private static final String NAME = "9analytics.db";
    private static final int VERSION = 1;

    /**
     * Run in array order by onCreate; changing a column here has no effect on a database that
     * already has the table.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, module INTEGER,"
                    + " uid TEXT, netmode INTEGER, millis INTEGER, session INTEGER, label TEXT, params TEXT, extentdata TEXT)",
            "CREATE TABLE IF NOT EXISTS tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, module INTEGER,"
                    + " label TEXT, millis INTEGER, daymillis INTEGER, acc INTEGER)",
            "CREATE TABLE IF NOT EXISTS tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, millis INTEGER,"
                    + " versionname TEXT)",
            "CREATE TABLE IF NOT EXISTS tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER,"
                    + " endtime INTEGER, millis INTEGER, uid TEXT)",
            "CREATE TABLE IF NOT EXISTS tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER, uid TEXT,"
                    + " netmode INTEGER, recall INTEGER)",
            "CREATE TABLE IF NOT EXISTS tab_installation (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER,"
                    + " uid TEXT, netmode INTEGER, versionname TEXT, channel TEXT)",
    };

    /**
     * SQLiteOpenHelper opens the file only when a database is requested from it, so this
     * constructor does no disk work.
     */
    public final SQLiteOpenHelper helper;

    public DB(Context context) {
        helper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : TABLES) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Existing tables and their rows are kept; only missing tables are created.
                onCreate(db);
            }
        };
    }
}
