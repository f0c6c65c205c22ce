/*
 * Creates the LogoInfo table, with text columns for act, icon and the label column spelled lable,
 * plus integer begin and end times defaulting to 0; a failed execSQL is logged and reported as
 * false.
 */
package com.nd.calendar.storage;

import android.util.Log;

public class LogoInfoTable implements CacheMarker {
    public static boolean createTable(SqlDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create  TABLE LogoInfo(");
        sql.append("[act] nvarchar DEFAULT NULL,");
        sql.append("[icon] nvarchar DEFAULT NULL,");
        sql.append("[beginTime] integer DEFAULT 0,");
        sql.append("[endTime] integer DEFAULT 0,");
        sql.append("[lable] nvarchar DEFAULT NULL");
        sql.append(");");
        if (!db.execSQL(sql.toString())) {
            Log.i("CreateLogoInfo", "CreateLogoInfo");
            return false;
        }
        return true;
    }
}
