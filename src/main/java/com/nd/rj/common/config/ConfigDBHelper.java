/*
 * Opens the app's configuration database through DBOpenHelper and makes sure a USERINFO table
 * exists on every open. getInstance hands out one lazily created instance typed as DbCallback.
 * open closes any earlier handle and builds a version-1 DBOpenHelper with this object as its
 * callback. The call to getWritableDatabase then fires onOpen, which creates the table only when
 * tableExists reports it missing.
 */
package com.nd.rj.common.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.db.DBOpenHelper;
import com.nd.rj.common.db.DbCallback;
import com.nd.todo.util.ErrorStringLoader.ErrorStringIds;

public class ConfigDBHelper extends com.nd.rj.common.db.BaseDBHelper {

    private static DbCallback instance = null;
    /**
     * Synchronized so that two threads calling this for the first time still share one instance.
     */
    synchronized public static DbCallback getInstance() {
        if (instance == null) {
            instance = new ConfigDBHelper();
        }
        return instance;
    }

    private ConfigDBHelper() {
        tag = "CfgDBHelper";
    }
    
    /**
     * Returns 0 at once when the database is already open, so repeated calls do not reopen it.
     */
    @Override
    synchronized protected int open(Context context, String directory) {
        int ret = ErrorStringIds.ndOpenDbError;
        String localDbPath = "Config.cfg";
        if (database != null && database.isOpen()) {
            Log.v(tag, dbPath + " is already open !");
            return 0;
        }

        // Drops any previous helper and clears database and dbPath before a new helper replaces
        // them.
        close();

        dbHelper = new DBOpenHelper(context, localDbPath, null, 1, this);

        if (dbHelper != null) {
            // Opening here runs onOpen during the call, which creates USERINFO before this method
            // returns.
            database = dbHelper.getWritableDatabase();
            dbPath = localDbPath;
            ret = 0;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(dbPath).append(localDbPath).append("open db error");
            Log.v(tag, stringBuilder.toString());
        }

        dbPath = localDbPath;  
        return ret;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * UAP_UID is the primary key; this always returns 0, and a failing execSQL throws instead.
     */
    private int createUserInfoTable(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder(400);
        builder.append("Create  TABLE USERINFO(")
              .append("[UAP_UID] BIGINT NOT NULL,")
              .append("[USER_NAME] varchar(300),")
              .append("[USER_NICK_NAME] varchar(300),")
              .append("[USER_PASS] varchar(300),")
              .append("[USER_PASS_MD5] varchar(300),")
              .append("[OAP_UNIT_ID] BIGINT,")
              .append("[OAP_UID] BIGINT,")
              .append("[ISSAVEACCOUNT] bit,")
              .append("[ISAUTOLOGIN] bit, ")
              .append("[LAST_LOGIN_DT] datetime, ")
              .append("Primary Key(UAP_UID) ) ");
        
        database.execSQL(builder.toString());

        return 0;
    }
    
    //初始化表
    @Override
    public void onOpen(SQLiteDatabase db) {
        // The check against sqlite_master runs on each open, so the CREATE statement runs only
        // while the table is absent.
        boolean exist = tableExists(db, "USERINFO");
        if (!exist) {
            createUserInfoTable(db);
        }
    }
}
