/*
 * Builds and migrates the download_info table and reads and writes AppTaskInfo rows in it. Schema
 * work runs inside DownloadDbHelper's callbacks: createTable on first open, then upgradeFrom,
 * which probes the stored CREATE statement with hasColumn and runs ALTER TABLE for each column it
 * cannot find. Each query and write call opens its own helper or uses the one passed in, takes a
 * database and closes it in finally. insert, delete and updateFinishTime are static synchronized
 * on DownloadDao, so they run one at a time, and they match rows by the triple rid, package_name
 * and version_code.
 */
package com.belnevio.mobomarket.download.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.common.Logger;
import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.model.AppTaskInfo;

import java.util.ArrayList;

/**
 * 下载数据库的创建升级表结构工具类
 */
public class DownloadTableUtil {

    /**
     * 检查对应表是否含有某个字段
     * @param db 数据库
     * @param tableName 表名
     * @param column 字段名
     * @return true有此字段，false无此字段
     */
    private static boolean hasColumn(final SQLiteDatabase db,String tableName, String column) {
        boolean hasCol = false;
        Cursor cursor = null;
        try {
            // The check is a LIKE match of %column% against the table's CREATE statement in
            // sqlite_master, so the name counts if it appears anywhere in that text, including
            // inside a longer column name; in LIKE an underscore also matches any single
            // character.
            cursor = db
                    .rawQuery(
                            "select * from sqlite_master where name = ? and sql like ?",
                            new String[]{tableName, "%" + column + "%"});
            // moveToFirst is true only if at least one sqlite_master row matched.
            hasCol = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.getMessage();
            // If the query throws, false is returned, which makes the callers try to add the
            // column.
            return hasCol;
        }
        try {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return hasCol;
    }

    /**
     * 新增建表或者添加字段数据库兼容逻辑都集中写在这里
     * @param tableName 表名
     * @param db 数据库操作对象
     */
    private static void addMissingColumns(String tableName,
                                          SQLiteDatabase db) {
        // Each check is independent, so a table missing any subset of these five columns gets
        // exactly those added; rows that already exist read the defaults, -1 for the times and
        // state, 0 for error_count and null for suffix.
        if (!hasColumn(db, tableName, "create_time")) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN [create_time] INT64 DEFAULT (-1);");
        }
        if (!hasColumn(db, tableName, "finish_time")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN [finish_time] INT64 DEFAULT (-1);");
        }
        if (!hasColumn(db, tableName, "down_state")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN [down_state] INT DEFAULT (-1);");
        }
        if (!hasColumn(db, tableName, "suffix")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN [suffix] TEXT;");
        }
        if (!hasColumn(db, tableName, "error_count")) {
            db.execSQL("ALTER TABLE " + tableName + "  ADD COLUMN [error_count] INT DEFAULT (0);;");
        }
    }

    public static class DownloadDao {

        static final String tag = DownloadDao.class.getSimpleName();

        static void createTable(SQLiteDatabase db) {
            // IF NOT EXISTS lets this run on every create, downgrade and upgrade without touching
            // an existing table. rid must be non-null. No primary key or unique constraint is
            // declared, so one row per rid, package_name and version_code is kept only by insert
            // updating before it inserts.
            String sqlCreate = "CREATE TABLE IF NOT EXISTS [download_info] ([rid] LARGEINT NOT NULL ON CONFLICT FAIL, "
                    + "[package_name] TEXT, "
                    + "[name] TEXT, "
                    + "[suffix] TEXT, "
                    + "[url] TEXT, "
                    + "[version_code] INTEGER DEFAULT (0), "
                    + "[size] INT64 DEFAULT (0),"
                    + "[version_name] TEXT, "
                    + "[down_id] INT,"
                    + "[down_type] INT,"
                    + "[down_from] INT,"
                    + "[down_version] INT,"
                    + "[down_state] INT,"
                    + "[error_count] INT DEFAULT(0)," // 失败次数
                    + "[request_flag] INTEGER DEFAULT (0),"
                    + "[create_time] INT64 DEFAULT (-1),"
                    + "[finish_time] INT64 DEFAULT (-1),"
                    + "[logo_url] TEXT);";
            db.execSQL(sqlCreate);
        }

        /**
         * Returns every stored row as a new AppTaskInfo in cursor order; the list is never null,
         * and if reading fails part way it holds the rows read before the error, or none.
         */
        public static ArrayList<AppTaskInfo> queryAllApps() {
            final ArrayList<AppTaskInfo> apps = new ArrayList<AppTaskInfo>();

            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                // A fresh helper is built on each call, and opening it runs onCreate or onUpgrade
                // first if the file is new or older.
                DownloadDbHelper sqliteHalper = new DownloadDbHelper();
                db = sqliteHalper.getReadableDatabase();

                cursor = db.query("download_info",null,null,null,null,null,null);
                while (cursor.moveToNext()) {
                    AppTaskInfo appInfo = new AppTaskInfo();
                    fillFromCursor(cursor ,appInfo);
                    apps.add(appInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (DownloadConfig.checkEnabled) {
                    DebugLog.logException("DownloadAppsSqliteHelper", ex);
                }
            } finally {
                // Both cursor and database are closed whether the read succeeded or threw.
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            }
            return apps;
        }

        /**
         * Reads each field by column name, so column order does not matter. The column-to-setter
         * pairing mirrors fillValues, so a row written by insert reads back into the same fields:
         * getUrl is stored in package_name and package_name comes back through setUrl. create_time
         * and finish_time are read here but written only by insert and updateFinishTime.
         */
        private static void fillFromCursor(Cursor cursor, AppTaskInfo appInfo) {
            appInfo.setResId(cursor.getInt(cursor.getColumnIndex("rid")));
            appInfo.setUrl(cursor.getString(cursor.getColumnIndex("package_name")));
            appInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            appInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("version_name")));
            appInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            appInfo.setPackageName(cursor.getString(cursor.getColumnIndex("url")));
            appInfo.setSignature(cursor.getString(cursor.getColumnIndex("logo_url")));
            appInfo.setTotalBytes(cursor.getLong(cursor.getColumnIndex("size")));
            appInfo.setDownloadType(cursor.getInt(cursor.getColumnIndex("down_type")));
            appInfo.setDownloadId(cursor.getInt(cursor.getColumnIndex("down_id")));
            appInfo.setThreadCount(cursor.getInt(cursor.getColumnIndex("down_version")));
            appInfo.setStatus(cursor.getInt(cursor.getColumnIndex("down_state")));
            appInfo.setStartTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            appInfo.setEndTime(cursor.getLong(cursor.getColumnIndex("finish_time")));
            appInfo.setExtension(cursor.getString(cursor.getColumnIndex("suffix")));
            appInfo.setErrorCount(cursor.getInt(cursor.getColumnIndex("error_count")));
            appInfo.setFailureCount(cursor.getInt(cursor.getColumnIndex("down_from")));
            // request_flag holds isStarted as 1 or 0; only 1 calls markStarted, so a 0 leaves the
            // object as its constructor made it.
            if (cursor.getInt(cursor.getColumnIndex("request_flag")) == 1) {
                appInfo.markStarted();
            }
        }


        /**
         * Fills every persisted column except create_time and finish_time, which insert and
         * updateFinishTime add themselves, so neither overwrites the other's timestamp.
         */
        private static void fillValues(ContentValues values, AppTaskInfo app) {
            values.put("rid", app.getResId());
            values.put("package_name", app.getUrl());
            values.put("name", app.getTaskName());
            values.put("version_code", app.getVersionCode());
            values.put("version_name", app.getIconUrl());
            values.put("logo_url", app.getSignature());
            values.put("size", app.getTotalBytes());
            values.put("url", app.getPackageName());
            values.put("down_type", app.getDownloadType());
            values.put("down_id", app.getDownloadId());
            values.put("down_version", app.getThreadCount());
            values.put("down_state", app.getStatus());
            values.put("suffix", app.getExtension());
            values.put("request_flag", app.isStarted() ? 1 : 0);
            values.put("error_count", app.getErrorCount());
            values.put("down_from", app.getFailureCount());
        }

        public static synchronized int insert(AppTaskInfo app) {
            // Uses a fresh DownloadDbHelper; the overload below does the work.
            return insert(app, new DownloadDbHelper());
        }

        /**
         * Works as an upsert: it first updates the row matching rid, package_name and version_code
         * and inserts only if nothing matched. The result is the updated row count, the new row id
         * cast to int, or -1 if the insert failed or an exception was caught; an existing row
         * gives 1, a new row gives its row id, such as 7.
         */
        public static synchronized int insert(AppTaskInfo app,SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                // The start time is reset to now on every call, even when an existing row is only
                // updated, and the passed object is changed as well as the row.
                app.setStartTime(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                fillValues(values, app);
                values.put("create_time", app.getStartTime());
                // The key uses getUrl because fillValues stores getUrl in package_name.
                String[] args = {String.valueOf(app.getResId()),
                        app.getUrl(),
                        String.valueOf(app.getVersionCode())};
                db = helper.getWritableDatabase();
                re = db.update("download_info", values,
                        "rid = ? and package_name=? and version_code=?", args);
                // update returns 0 when no row matches, and only then is a new row inserted.
                if (re < 1) {
                    re = (int) db.insert("download_info", null, values);
                }
                Logger.info("DataBaseHelper", "insert()::应用名称：" + app.getUrl() + "---re = " + re);
            } catch (Exception ex) {
                ex.printStackTrace();

                if (DownloadConfig.checkEnabled) {
                    DebugLog.logException("DownloadAppsSqliteHelper", ex);
                }
            } finally {
                if (db != null)
                    db.close();
            }
            return re;
        }

        public static synchronized int delete(AppTaskInfo app) {
            // Uses a fresh DownloadDbHelper; the overload below does the work.
            return delete(app ,new DownloadDbHelper());
        }

        /**
         * Returns the number of rows removed, or -1 if an exception was caught.
         */
        public static synchronized int delete(AppTaskInfo app, SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                String where = "rid = ? and package_name=? and version_code=?";
                String[] whereValue = {String.valueOf(app.getResId()),
                        app.getUrl(),
                        String.valueOf(app.getVersionCode())};
                re = db.delete("download_info", where, whereValue);
                // Example: an object at version_code 5 whose stored row still says 4 deletes
                // nothing on the first pass and that row on the second; rows for several versions
                // would all go.
                if (re == 0) {// 若为0，则删除该rid和包名的所有信息
                    where = "rid = ? and package_name=?";
                    whereValue = new String[]{String.valueOf(app.getResId()),
                            app.getUrl()};
                    re = db.delete("download_info", where, whereValue);
                }
                Logger.info("DataBaseHelper", "delete()::应用名称：" + app.getUrl() + "---re = " + re);
            } catch (Exception ex) {
                ex.printStackTrace();

                if (DownloadConfig.checkEnabled) {
                    DebugLog.logException("DownloadAppsSqliteHelper", ex);
                }
            } finally {
                if (db != null)
                    db.close();
            }
            return re;
        }

        /**
         * 更新下载完成时间
         * @param app 更新app的完成时间的值
         */
        public static synchronized int updateFinishTime(AppTaskInfo app){
            // Uses a fresh DownloadDbHelper; the overload below does the work.
            return updateFinishTime(app,new DownloadDbHelper());
        }

        /**
         * Rewrites every column from fillValues plus finish_time on the row matching the key.
         * Unlike insert it never adds a row, so it returns 0 when the row is missing and -1 if an
         * exception was caught; create_time is not among the values and keeps its stored value.
         */
        public static synchronized int updateFinishTime(AppTaskInfo app,SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                fillValues(values, app);
                values.put("finish_time", app.getEndTime());
                String[] args = {String.valueOf(app.getResId()),
                            app.getUrl(),
                            String.valueOf(app.getVersionCode())};
                db = helper.getWritableDatabase();
                re = db.update("download_info", values, "rid = ? and package_name=? and version_code=?", args);
            } catch (Exception ex) {
                ex.printStackTrace();

                if (DownloadConfig.checkEnabled) {
                    DebugLog.logException("DownloadAppsSqliteHelper", ex);
                }
            } finally {
                if (db != null)
                    db.close();
            }
            return re;
        }

        /**
         * 升级时补齐缺失的字段
         * @param newVersion 新版本
         * @param oldVersion 老版本
         * @param db 数据库操作对象
         */
        public static void upgradeFrom(int newVersion, int oldVersion,
                                       SQLiteDatabase db) {
            // Both version numbers are ignored: only the live schema is compared with the expected
            // columns, so running it again changes nothing once they all exist. request_flag and
            // down_from are checked here on top of the five in addMissingColumns.
            addMissingColumns("download_info", db);
            if (!hasColumn(db, "download_info", "request_flag"))
                db.execSQL("ALTER TABLE download_info  ADD COLUMN [request_flag] INTEGER DEFAULT (0);");
            if (!hasColumn(db, "download_info", "down_from"))
                db.execSQL("ALTER TABLE download_info  ADD COLUMN [down_from] INTEGER DEFAULT (0);");
        }

    }

}
