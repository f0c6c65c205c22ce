/*
 * Builds and runs the CREATE TABLE statement for InmobiAdInfo, whose rows hold a key, begin and
 * end times as text, show and click flags defaulting to 0, and a time value.
 */
package com.nd.calendar.storage;

public class AdInfoTable implements SyncMarker {
    public static boolean createTable(SqlDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create  TABLE InmobiAdInfo(");
        sql.append("[key] nvarchar DEFAULT NULL,");
        sql.append("[beginTime] nvarchar DEFAULT NULL,");
        sql.append("[endTime] nvarchar DEFAULT NULL,");
        sql.append("[isShow] integer DEFAULT 0,");
        sql.append("[isClick] integer DEFAULT 0,");
        sql.append("[time] long DEFAULT 0");
        sql.append(");");
        return db.execSQL(sql.toString());
    }
}
