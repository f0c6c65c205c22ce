/*
 * Keeps one shared greenDAO session. init opens a writable database named forground-db through
 * DaoMaster's DevOpenHelper and stores a new session from it. getSession returns null until init
 * has run.
 */
package com.jalveDex.database;

import android.content.Context;

import com.jalveDex.bean.DaoMaster;
import com.jalveDex.bean.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DataBaseModule {
    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "forground-db");
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    public static DaoSession getSession() {
        return session;
    }

    private static DaoSession session;
}
