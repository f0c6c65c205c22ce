/*
 * Keeps one process-wide handle to the SQLite file dalneno_apm_v1.db and runs caller-supplied SQL
 * against it. The helper creates the events table the first time the file is opened. Each execSql
 * or rawQuery call reopens the database in write or read mode and stores the handle in the shared
 * database field. Errors are printed and turned into false or a null cursor rather than thrown.
 */
package com.dalneno.sdk.apm2.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {
    private static DataBase instance;
    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase database;

    private DataBase(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(this.context, "dalneno_apm_v1.db", 1);
    }

    public static DataBase getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used: later calls get the same instance whatever
            // they pass. Keeping the application context means no short-lived component is held.
            instance = new DataBase(context.getApplicationContext());
        }
        return instance;
    }

    public void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against an existing file without error. Numeric measures
        // default to -1, except transTime, which defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY,proxy TEXT,host TEXT,path TEXT,serverIP TEXT,clientIP TEXT,netMode INTEGER NOT NULL DEFAULT -1,pingState INTEGER NOT NULL DEFAULT -1,connectTime INTEGER NOT NULL DEFAULT -1,transTime INTEGER NOT NULL DEFAULT 0,errCode INTEGER NOT NULL DEFAULT -1,requestLength INTEGER NOT NULL DEFAULT -1,responseLength INTEGER NOT NULL DEFAULT -1,divideVersion TEXT,requestTime INTEGER NOT NULL DEFAULT -1,countryCode TEXT,resultCode TEXT);");
    }

    private void openReadable() {
        this.database = this.dbHelper.getReadableDatabase();
    }

    private void openWritable() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    public boolean execSql(String sql) {
        boolean executed = false;
        try {
            openWritable();
            this.database.execSQL(sql);
            executed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executed;
    }

    /**
     * Returns null if opening or querying fails, so callers must check for null and close any
     * cursor they get.
     */
    public Cursor rawQuery(String sql) {
        Cursor cursor = null;
        try {
            openReadable();
            cursor = this.database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DataBase.this.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
