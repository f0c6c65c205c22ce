/*
 * Stores download tasks in the download_info table, one row per resource id, package name and
 * version code. AppsSqliteHelper builds the schema and upgrades it through tableSqlContains, which
 * decides whether a column exists by searching the table's stored CREATE text. CrazyDataBaseHelper
 * calls createTable and upgradeTable from its lifecycle hooks. The task methods open a database
 * per call, map AppTaskInfo fields to and from columns through fillValues and fillTaskFromCursor,
 * and close the database in finally. The write methods are static synchronized on one class, so
 * within the process they run one at a time.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.helper.LogUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.util.ArrayList;

public class DataBaseHelper {

    /**
     * 判断表的建表语句中是否包含指定字段
     */
    private static boolean tableSqlContains(SQLiteDatabase db, String tableName, String column) {
        // The check is a LIKE on the whole CREATE statement, so any text containing the column
        // name counts: asking for "time" would match because of create_time. A missing table or
        // any exception yields false.
        boolean valid = false;
        try {
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            Cursor cur = db.rawQuery(sql, new String[]{tableName, "%" + column + "%"});
            if (cur != null && cur.moveToFirst()) {
                valid = true;
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return valid;
    }

    /**
     * Each of the five columns is added only when its name is absent from the CREATE text, so a
     * second run on an upgraded table issues no ALTER. Existing rows take the column default: -1
     * for the two times and the state, 0 for error_count, and NULL for suffix.
     */
    private static void upgradeDownloadTable(String tableName, SQLiteDatabase db) {
        if (!tableSqlContains(db, tableName, "create_time")) {
            StringBuilder m = new StringBuilder();
            m.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN [create_time] INT64 DEFAULT (-1);");
            db.execSQL(m.toString());
        }

        if (!tableSqlContains(db, tableName, "finish_time")) {
            StringBuilder m = new StringBuilder();
            m.append("ALTER TABLE ").append(tableName).append("  ADD COLUMN [finish_time] INT64 DEFAULT (-1);");
            db.execSQL(m.toString());
        }

        if (!tableSqlContains(db, tableName, "down_state")) {
            StringBuilder m = new StringBuilder();
            m.append("ALTER TABLE ").append(tableName).append("  ADD COLUMN [down_state] INT DEFAULT (-1);");
            db.execSQL(m.toString());
        }

        if (!tableSqlContains(db, tableName, "suffix")) {
            StringBuilder m = new StringBuilder();
            m.append("ALTER TABLE ").append(tableName).append("  ADD COLUMN [suffix] TEXT;");
            db.execSQL(m.toString());
        }

        if (!tableSqlContains(db, tableName, "error_count")) {
            StringBuilder m = new StringBuilder();
            m.append("ALTER TABLE ").append(tableName).append("  ADD COLUMN [error_count] INT DEFAULT (0);;");
            db.execSQL(m.toString());
        }
    }

    /**
     * Each task method creates its own CrazyDataBaseHelper unless one is passed in, and closes the
     * database it opened before returning.
     */
    public static class AppsSqliteHelper {

        static final String TAG = AppsSqliteHelper.class.getSimpleName();

        /**
         * No primary key or unique constraint covers (rid, package_name, version_code); keeping
         * one row per triple relies on saveTask updating before it inserts. ON CONFLICT FAIL
         * applies to a NULL rid.
         */
        static void createTable(SQLiteDatabase db) {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS [download_info] (");
            sb.append("[rid] LARGEINT NOT NULL ON CONFLICT FAIL, ");
            sb.append("[package_name] TEXT, ");
            sb.append("[name] TEXT, ");
            sb.append("[suffix] TEXT, ");
            sb.append("[url] TEXT, ");
            sb.append("[version_code] INTEGER DEFAULT (0), ");
            sb.append("[size] INT64 DEFAULT (0),");
            sb.append("[version_name] TEXT, ");

            sb.append("[down_id] INT,");
            sb.append("[down_type] INT,");
            sb.append("[down_from] INT,");
            sb.append("[down_version] INT,");
            sb.append("[down_state] INT,");
            sb.append("[error_count] INT DEFAULT(0),");
            sb.append("[request_flag] INTEGER DEFAULT (0),");
            sb.append("[create_time] INT64 DEFAULT (-1),");
            sb.append("[finish_time] INT64 DEFAULT (-1),");
            sb.append("[logo_url] TEXT");
            sb.append(");");
            db.execSQL(sb.toString());
        }

        /**
         * Returns every row with no filter. On an error it returns whatever was read so far, which
         * is an empty list if the open or the query failed.
         */
        public static ArrayList<AppTaskInfo> getAllTasks() {
            ArrayList<AppTaskInfo> all = new ArrayList<AppTaskInfo>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                SQLiteOpenHelper helper = new CrazyDataBaseHelper();
                db = helper.getReadableDatabase();
                cursor = db.query("download_info", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    AppTaskInfo task = new AppTaskInfo();
                    fillTaskFromCursor(cursor, task);
                    all.add(task);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are printed and also go to DebugLog when DebugConfig.logTaskErrors is
                // set; the caller still receives the list.
                if (DebugConfig.logTaskErrors) {
                    DebugLog.logException("DownloadAppsSqliteHelper", e);
                }
            } finally {
                // The cursor is closed before its database, in finally, so both are released even
                // when reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }

                if (db != null) {
                    db.close();
                }
            }
            return all;
        }

        private static void fillTaskFromCursor(Cursor cursor, AppTaskInfo task) {
            // Columns are located by name, so their order in the table does not matter.
            task.setResId(cursor.getInt(cursor.getColumnIndex("rid")));
            task.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
            task.setName(cursor.getString(cursor.getColumnIndex("name")));
            task.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
            task.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            task.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            task.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
            task.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            task.setDownType(cursor.getInt(cursor
                    .getColumnIndex("down_type")));
            task.setTaskId(cursor.getInt(cursor
                    .getColumnIndex("down_id")));
            task.setDownloadVersion(cursor.getInt(cursor
                    .getColumnIndex("down_version")));
            task.setDownState(cursor.getInt(cursor
                    .getColumnIndex("down_state")));
            task.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            task.setFinishTime(cursor.getLong(cursor.getColumnIndex("finish_time")));
            task.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
            task.setErrorCount(cursor.getInt(cursor
                    .getColumnIndex("error_count")));
            task.setDownFrom(cursor.getInt(cursor
                    .getColumnIndex("down_from")));
            int requestFlag = cursor.getInt(cursor
                    .getColumnIndex("request_flag"));
            // Only a stored 1 calls changeReqeustFlag on the new task; 0 or any other value leaves
            // the task as constructed.
            if (requestFlag == 1) {
                task.changeReqeustFlag();
            }
        }

        /**
         * Writes every column except create_time and finish_time; saveTask and updateFinishTime
         * each add the one they manage. The requested state is stored as 1 or 0.
         */
        private static void fillValues(ContentValues values, AppTaskInfo task) {
            values.put("rid", task.getResId());
            values.put("package_name", task.getPackageName());
            values.put("name", task.getName());
            values.put("version_code", task.getVersionCode());
            values.put("version_name", task.getVersionName());
            values.put("logo_url", task.getLogoUrl());
            values.put("size", task.getSize());
            values.put("url", task.getUrl());
            values.put("down_type", task.getDownType());
            values.put("down_id", task.getTaskId());
            values.put("down_version", task.getDownloadVersion());
            values.put("down_state", task.getDownState());
            values.put("suffix", task.getSuffix());
            int requestFlag = task.isReqeusted() ? 1 : 0;
            values.put("request_flag", requestFlag);
            values.put("error_count", task.getErrorCount());
            values.put("down_from", task.getDownFrom());
        }

        public static synchronized int saveTask(AppTaskInfo task) {
            // Uses a fresh helper on the default database; the two-argument form lets a caller
            // supply its own.
            return saveTask(task, new CrazyDataBaseHelper());
        }

        public static synchronized int saveTask(AppTaskInfo task, SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                //每次存储的时候，都应该更新任务的创建时间：
                task.setCreateTime(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                fillValues(values, task);
                // create_time is put separately because fillValues omits it; every save stamps the
                // current time and overwrites any earlier creation time.
                values.put("create_time", task.getCreateTime());

                String[] clause = new String[]{String.valueOf(task.getResId()), task.getPackageName(),
                        String.valueOf(task.getVersionCode())};

                db = helper.getWritableDatabase();
                // The update is tried first on the exact triple, and the insert runs only when no
                // row matches. The result is then a row count for an update (e.g. 1) or the new
                // row id from the insert (e.g. 5), and -1 if the insert or anything else fails.
                re = db.update("download_info", values,
                        "rid = ? and package_name=? and version_code=?",
                        clause);
                if (re < 1) {
                    re = (int) db.insert("download_info", null, values);
                }
                LogUtil.debug("DataBaseHelper", "insert()::应用名称：" + task.getPackageName() + "---re = " + re);

            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.logTaskErrors) {
                    DebugLog.logException("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return re;
        }

        public static synchronized int deleteTask(AppTaskInfo task) {
            return deleteTask(task, new CrazyDataBaseHelper());
        }

        public static synchronized int deleteTask(AppTaskInfo task, SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                String whereClause = "rid = ? and package_name=? and version_code=?";
                String[] whereArgs = new String[]{String.valueOf(task.getResId()), task.getPackageName(),
                        String.valueOf(task.getVersionCode())};
                re = db.delete("download_info", whereClause, whereArgs);
                if (re == 0) {//版本号不匹配时，只按rid和包名删除
                    // The fallback removes every row for that rid and package, whatever their
                    // versions, so one call can delete several rows; the return is the number
                    // deleted, or -1 after an exception.
                    re = db.delete("download_info", "rid = ? and package_name=?",
                            new String[]{String.valueOf(task.getResId()), task.getPackageName()});
                }
                LogUtil.debug("DataBaseHelper", "delete()::应用名称：" + task.getPackageName() + "---re = " + re);

            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.logTaskErrors) {
                    DebugLog.logException("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return re;
        }

        public static synchronized int updateFinishTime(AppTaskInfo task) {
            return updateFinishTime(task, new CrazyDataBaseHelper());
        }

        /**
         * Rewrites all fillValues columns plus finish_time on the exact triple but never inserts,
         * so a task with no stored row returns 0; create_time is left untouched.
         */
        public static synchronized int updateFinishTime(AppTaskInfo task, SQLiteOpenHelper helper) {
            int re = -1;
            SQLiteDatabase db = null;
            try {
                ContentValues values = new ContentValues();
                fillValues(values, task);
                values.put("finish_time", task.getFinishTime());
                db = helper.getWritableDatabase();
                String whereClause = "rid = ? and package_name=? and version_code=?";
                String[] whereArgs = new String[]{String.valueOf(task.getResId()), task.getPackageName(),
                        String.valueOf(task.getVersionCode())};
                re = db.update("download_info", values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.logTaskErrors) {
                    DebugLog.logException("DownloadAppsSqliteHelper", e);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return re;
        }

        /**
         * The version arguments are not read. Each call checks for and adds any missing column:
         * the five from upgradeDownloadTable, plus request_flag and down_from, which default to 0
         * for existing rows.
         */
        public static void upgradeTable(int newVersion, int oldVersion, SQLiteDatabase db) {
            upgradeDownloadTable("download_info", db);

            if (!DataBaseHelper.tableSqlContains(db, "download_info", "request_flag")) {
                StringBuffer sb = new StringBuffer();
                sb.append("ALTER TABLE ").append("download_info").append("  ADD COLUMN [");
                sb.append("request_flag").append("] INTEGER DEFAULT (0);");
                db.execSQL(sb.toString());
            }

            if (!DataBaseHelper.tableSqlContains(db, "download_info", "down_from")) {
                StringBuffer sb = new StringBuffer();
                sb.append("ALTER TABLE ").append("download_info").append("  ADD COLUMN [");
                sb.append("down_from").append("] INTEGER DEFAULT (0);");
                db.execSQL(sb.toString());
            }
        }
    }

}
