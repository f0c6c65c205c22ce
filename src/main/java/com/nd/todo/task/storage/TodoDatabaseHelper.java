/*
 * Owns the on-device SQLite store holding the tb_task, tb_version and tb_schedule tables.
 * getInstance hands out one lazily created helper. open builds a DBOpenHelper at schema version 9,
 * passing this object, and keeps the writable database. The onOpen and onUpgrade overrides create
 * the tables or add missing almanac columns, and both check what exists before changing anything,
 * so running them again on the same file makes no further change.
 */
package com.nd.todo.task.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.db.BaseDBHelper;
import com.nd.rj.common.db.DBOpenHelper;
import com.nd.rj.common.db.DbCallback;
import com.nd.todo.util.ErrorStringLoader;

public class TodoDatabaseHelper extends BaseDBHelper {
	/**
	 * Created lazily in getInstance and typed as DbCallback, so callers see only that interface.
	 */
	private static DbCallback instance = null;

	/**
	 * 构造函数
	 */
	private TodoDatabaseHelper() {
		tag = "CfgDBHelper";
	}

	/**
	 * 获取 CfgDatabaseHelper对象的单例对象
	 * 
	 * @return DbCallback 返回CfgDatabaseHelper对象的单例对象
	 */
	public static synchronized DbCallback getInstance() {
		// getInstance is synchronized on the class, so two threads calling at once still receive
		// the same object.
		if (instance == null) {
			instance = new TodoDatabaseHelper();
		}
		return instance;
	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 *            应用程序的上下文环境
	 */
	@Override
	protected synchronized int open(Context context, String user) {
		String dbName = "todo.db";

		// Starts as the open-failure error id and is replaced by 0 on success, so any return other
		// than 0 means the database was not opened.
		int ret = ErrorStringLoader.ErrorStringIds.todoOpenDbError;
		// 数据库已打开则返回
		if (database != null && database.isOpen()) {
			Log.v(tag, dbPath + " is already open !");
			ret = 0;
		} else {
			close(); // 关闭上次未关闭的数据库

			// 建立SQLiteOpenHelper对象
			dbHelper = new DBOpenHelper(context, dbName, null, 9, this);
			if (dbHelper != null) {
				database = dbHelper.getWritableDatabase();
				dbPath = dbName;
				ret = 0;
			}else{
				Log.v(tag, dbPath + dbName + "open db error");
			}

			// Assigned again here so dbPath names the file even on the error branch.
			dbPath = dbName;
		}

		return ret;
	}

	/**
	 * 自定义的数据库版本更新处理函数
	 * 
	 * @param db
	 *            数据库操作对象
	 * @param oldVersion
	 *            当前的数据库版本
	 * @param newVersion
	 *            新的数据库版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores oldVersion and newVersion and checks each column directly, so any upgrade adds
		// almanac_repeat_type and almanac_repeat_date to both tables only where they are absent.
		// SQLite table names are case-insensitive, so TB_TASK is the tb_task table.
		String keyString1 = "TB_TASK";
		String keyString2 = "almanac_repeat_type";
		if (!columnExists(db, keyString1, keyString2)) {
			addColumn(db, keyString1, keyString2, "INTEGER DEFAULT 0");
		}
		String scheduleTable = "tb_schedule";
		if (!columnExists(db, scheduleTable, keyString2)) {
			addColumn(db, scheduleTable, keyString2, "INTEGER DEFAULT 0");
		}
		String keyString3 = "almanac_repeat_date";
		if (!columnExists(db, keyString1, keyString3)) {
			// An empty type string adds the column with no declared type, unlike createTables,
			// which declares it varchar(20); SQLite stores any value in such a column.
			addColumn(db, keyString1, keyString3, "");
		}
		if (!columnExists(db, scheduleTable, keyString3)) {
			addColumn(db, scheduleTable, keyString3, "");
		}
	}

	/**
	 * Issues three CREATE TABLE IF NOT EXISTS statements, reusing one builder that is cleared
	 * between them. An existing table is left as it is, and the method always returns 0.
	 */
	private int createTables(SQLiteDatabase writableDatabase) {
		StringBuilder builder = new StringBuilder(400);
		builder.append("create table IF NOT EXISTS ");
		builder.append("tb_task ");
		builder.append("(");
		// These column names match Task's public fields, which is what lets LoadFormCursor map a
		// row back onto a Task.
		builder.append("id                   varchar(50)                         not null,");
		builder.append("sid                  varchar(50)                         ,");
		builder.append("   name                 varchar(1024)                ,");
		builder.append(" project              varchar(50)   ,");
		builder.append(" isstar              bigint   ,");
		// Stored as varchar while Task.priority is an int. LoadFormCursor reads it with getInt,
		// and SQLite converts text such as "3" to 3 for that call.
		builder.append(" priority             varchar(10)                     ,");
		// A row inserted without endtime gets the current local date and time from SQLite's
		// datetime('now','localtime').
		builder.append("   endtime              DATETIME       DEFAULT       (datetime('now','localtime'))             ,");
		builder.append("    remind                varchar(500)                       ,");
		builder.append("  estimated            varchar(100)                         ,");
		builder.append(" descript             varchar(1024)                         ,");
		builder.append("   project_name                 varchar(100)                ,");
		builder.append("   executor_name                 varchar(100)                ,");
		builder.append("   reportor_name                 varchar(100)                ,");
		builder.append(" process              INTEGER                            ,");
		builder.append(" type              INTEGER                            ,");
		builder.append(" executor_oapid             varchar(50)                  ,");
		builder.append(" executor_uapid             varchar(50)                  ,");
		builder.append("reportor_oapid           varchar(50)                       , ");
		builder.append("reportor_uapid           varchar(50)                       , ");
		builder.append("status               INTEGER                            ,");
		builder.append("uid                  varchar(50)                         ,");
		builder.append("action               INTEGER                            ,");
		builder.append("  version             INTEGER                            ,");
		builder.append("    create_time          datetime                       ,");
		builder.append(" modify_time          datetime                       ,");
		builder.append("delete_state         INTEGER                        ,");
		builder.append(" edit_state           INTEGER                        ,");
		builder.append(" conflict_state       INTEGER                        ,");
		builder.append("  is_remind             INTEGER                            ,");
		builder.append("  hasother             INTEGER                            ,");
		builder.append("  voice             varchar(100)                            ,");// voice
		builder.append("sync_state           INTEGER       ,                 ");
		builder.append("almanac_repeat_type          INTEGER       ,                 ");
		builder.append("almanac_repeat_date          varchar(20)       ,                 ");
		// Because id is the primary key, a second row with an existing id is rejected unless the
		// insert names a conflict resolution.
		builder.append("   primary key (id)                     ");
		builder.append(" );");

		String cmdString = builder.toString();
		writableDatabase.execSQL(cmdString);
		builder.delete(0, builder.length());

		builder.append("create table IF NOT EXISTS ");
		builder.append("tb_version ");
		builder.append("(");
		builder.append("versionid                   varchar(50)                         not null,");
		builder.append("version                   INTEGER                       ,");
		builder.append("uid                  varchar(50)                          ,");
		builder.append("id                  varchar(50)                          ,");
		builder.append("edition_type                  char(30)                ,       ");
		builder.append("type                   INTEGER                 ,");
		builder.append("dstversion                   INTEGER                       ,");
		builder.append("srcid                  varchar(50)                          ,");
		builder.append("dstid                  varchar(50)                          ,");
		builder.append("srcversion                 INTEGER                          ,");
		builder.append("   primary key (versionid)                     ");
		builder.append(" );");

		cmdString = builder.toString();
		writableDatabase.execSQL(cmdString);
		builder.delete(0, builder.length());

		builder.append("create table IF NOT EXISTS ");
		builder.append("tb_schedule ");
		builder.append("(");

		builder.append("id                   varchar(50)                         not null,");
		builder.append("sid                   INTEGER                       ,");
		builder.append("parent                  varchar(50)                          ,");
		builder.append("name varchar(1024)                          ,");
		builder.append("start DATETIME, ");
		builder.append("end DATETIME,");
		builder.append("remind varchar(500),");
		builder.append("descript varchar(1024),");
		builder.append("status INTEGER,");
		builder.append("uid varchar(50),");

		builder.append("interval INTEGER,");
		builder.append("isfullday boolean,");
		builder.append("repeat_weekday INTEGER,");
		builder.append("repeat_start varchar(50),");
		builder.append("repeat_end varchar(50),");
		builder.append("repeat_day INTEGER,");
		builder.append("repeat_week INTEGER,");
		builder.append("repeat_month INTEGER,");

		builder.append("action INTEGER,");

		builder.append("executor_oapid varchar(50),");
		builder.append("executor_uapid varchar(50),");
		builder.append("reportor_oapid varchar(50),");
		builder.append("reportor_uapid varchar(50),");
		builder.append("executor_name varchar(100),");
		builder.append("reportor_name varchar(100),");

		builder.append("version INTEGER,");

		builder.append("create_time datetime,");

		builder.append("conflict_state INTEGER,");

		builder.append("repeat_type INTEGER,");
		builder.append("is_remind INTEGER,");
		builder.append("sync_state INTEGER, ");
		// A new file gets the almanac columns here, so onUpgrade finds them present and adds
		// nothing.
		builder.append("almanac_repeat_type INTEGER,");
		builder.append("almanac_repeat_date varchar(20) ,");
		builder.append("   primary key (id)                     ");
		builder.append(" );");

		cmdString = builder.toString();
		writableDatabase.execSQL(cmdString);

		return 0;
	}

	/**
	 * 创建数据表
	 * 
	 * @param db
	 *            数据库操作对象
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// Only the task table is checked. If it exists, createTables is not called, so tb_version
		// and tb_schedule are not created even when one of them is absent.
		if (!tableExists(db, "TB_TASK")) {
			createTables(db);
		}
	}
}
