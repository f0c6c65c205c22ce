package com.nd.todo.task.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;
import com.nd.todo.common.Const;
import com.nd.todo.common.ToR;

public class CfgDBHelper extends BaseDBHelper {

    /**
     * Holds the single instance, which getInstance creates lazily. It is typed as the IDataBaseRef
     * interface that callers receive.
     */
    private static IDataBaseRef instance;

    /** Set when the file was upgraded from a version before 9, whose schedules move to tb_task. */
    private boolean migrationPending = false;

    /**
     * Private, so getInstance is the only way to obtain one; it only sets the log tag inherited
     * from BaseDBHelper.
     */
    private CfgDBHelper() {

        tag = CfgDBHelper.class.getSimpleName();
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time still
     * create only one instance.
     */
    public static synchronized IDataBaseRef getInstance() {
        if (null == instance) {
            instance = new CfgDBHelper();
        }
        return instance;
    }

    /**
     * Returns 0 when the database was already open or has just been opened; otherwise it returns
     * the ToR.string.openDBError code it started with.
     */
    @Override
    protected synchronized int openDb(Context context, String dbName) {
        int ret = ToR.string.openDBError;
        if(database != null && database.isOpen()) {
            Log.v(tag, "" + this.dbName + " is already open !");
            ret = 0;
        } else {
            // Reached only when database is null or closed; close() is called before helper and
            // database are replaced.
            close();
            // The version 9 passed here matches the bound that onUpgrade tests before setting
            // migrationPending.
            helper = new SqliteHelper(context, "todo.db", null, 9, this);
            if(helper != null) {
                ret = 0;
                // The migration below runs once, on the open that upgrades a file older than
                // version 9.
                database = helper.getWritableDatabase();
                this.dbName = "todo.db";
                // move the remaining schedule records into tb_task
                if (migrationPending) {
                    // The flag is cleared before migrating, so if migrateSchedule throws, a later
                    // openDb on this shared instance does not try the migration again.
                    migrationPending = false;
                    migrateSchedule();
                }
            } else {
                Log.v(tag, "" + this.dbName + "todo.db" + "open db error");
            }
            this.dbName = "todo.db";
        }
        return ret;
    }

    /**
     * Receives the file's real old version during an upgrade, and 0, 0 from onOpen. Only an old
     * version from 1 to 8 sets migrationPending: for example, oldVersion 7 sets it, while the 0
     * passed from onOpen does not. The column checks run in both cases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each column is guarded by columnExists, so this can run from any older schema, or run
        // again, and it adds only what is missing.
        if (oldVersion > 0 && oldVersion < 9) {
            // Nothing is migrated here; openDb reads this flag only after getWritableDatabase
            // returns and then runs migrateSchedule.
            migrationPending = true;
        }
        // SQL statements resolve TB_TASK and tb_task to the same table, because SQLite table names
        // ignore case.
        if (!columnExists(db, "TB_TASK", "calendar_repeat_type")) {
            addColumn(db, "TB_TASK", "calendar_repeat_type", "INTEGER DEFAULT 0");
        }

        if (!columnExists(db, "TB_TASK", "almanac_repeat_type")) {
            addColumn(db, "TB_TASK", "almanac_repeat_type", "INTEGER DEFAULT 0");
        }

        if (!columnExists(db, "TB_TASK", "almanac_repeat_date")) {
            addColumn(db, "TB_TASK", "almanac_repeat_date", "");
        }

        if (!columnExists(db, "TB_TASK", "gregorian_repeat_type")) {
            addColumn(db, "TB_TASK", "gregorian_repeat_type", "INTEGER DEFAULT 0");
        }

        if (!columnExists(db, "TB_TASK", "gregorian_repeat_date")) {
            addColumn(db, "TB_TASK", "gregorian_repeat_date", "");
        }

        if (!columnExists(db, "TB_TASK", "show_always")) {
            addColumn(db, "TB_TASK", "show_always", "INTEGER DEFAULT 0");
        }

        // tb_schedule gets only the almanac and show-always columns and has no calendar or
        // gregorian repeat columns. That is why migrateSchedule carries only almanac repetition
        // into tb_task.
        if (!columnExists(db, "tb_schedule", "almanac_repeat_type")) {
            addColumn(db, "tb_schedule", "almanac_repeat_type", "INTEGER DEFAULT 0");
        }

        if (!columnExists(db, "tb_schedule", "almanac_repeat_date")) {
            addColumn(db, "tb_schedule", "almanac_repeat_date", "");
        }

        if (!columnExists(db, "tb_schedule", "show_always")) {
            addColumn(db, "tb_schedule", "show_always", "INTEGER DEFAULT 0");
        }
    }

    /**
     * 创建本地表
     */
    private int createTables(SQLiteDatabase db) {
        // Always returns 0. Each table uses IF NOT EXISTS, so a table that is already present is
        // left as it is, and running this again is harmless.
        String versionid = "versionid";
        // varchar40 holds 50 and sizes the id-like columns of tb_version and tb_schedule. SQLite
        // does not enforce varchar lengths; they only give the column text affinity.
        final int varchar40 = 50;
        final int varchar1024 = 1024;

        StringBuilder sqlBuilder = new StringBuilder(400);
        sqlBuilder.append("create table IF NOT EXISTS tb_task ");
        sqlBuilder.append("(id                   varchar(50)                         not null,");
        sqlBuilder.append("sid                  varchar(50)                         ,");
        sqlBuilder.append("   name                 varchar(" + varchar1024 + ")                ,");
        sqlBuilder.append(" project              varchar(50)   ,");
        sqlBuilder.append(" isstar              bigint   ,");
        sqlBuilder.append(" priority             varchar(10)                     ,");
        // An insert that leaves out endtime gets the local time of the insert. An explicit NULL,
        // which migrateSchedule copies from a NULL end, stays NULL.
        sqlBuilder.append("   endtime              DATETIME       DEFAULT       (datetime('now','localtime'))             ,");
        sqlBuilder.append("    remind                varchar(500)                       ,");
        sqlBuilder.append("  estimated            varchar(100)                         ,");
        sqlBuilder.append(" descript             varchar(" + varchar1024 + ")                         ,");
        sqlBuilder.append("   project_name                 varchar(100)                ,");
        sqlBuilder.append("   executor_name                 varchar(100)                ,");
        sqlBuilder.append("   reportor_name                 varchar(100)                ,");
        sqlBuilder.append(" process              INTEGER                            ,");
        sqlBuilder.append(" type              INTEGER                            ,");
        sqlBuilder.append(" executor_oapid             varchar(50)                  ,");
        sqlBuilder.append(" executor_uapid             varchar(50)                  ,");
        sqlBuilder.append("reportor_oapid           varchar(50)                       , ");
        sqlBuilder.append("reportor_uapid           varchar(50)                       , ");
        sqlBuilder.append("status               INTEGER                            ,");
        sqlBuilder.append("uid                  varchar(50)                         ,");
        sqlBuilder.append("action               INTEGER                            ,");
        sqlBuilder.append("  version             INTEGER                            ,");
        sqlBuilder.append("    create_time          datetime                       ,");
        sqlBuilder.append(" modify_time          datetime                       ,");
        sqlBuilder.append("delete_state         INTEGER                        ,");
        sqlBuilder.append(" edit_state           INTEGER                        ,");
        sqlBuilder.append(" conflict_state       INTEGER                        ,");
        sqlBuilder.append("  is_remind             INTEGER                            ,");
        sqlBuilder.append("  hasother             INTEGER                            ,");
        sqlBuilder.append("  voice             varchar(100)                            ,");
        sqlBuilder.append("sync_state           INTEGER       ,                 ");
        // These six columns are the ones onUpgrade adds to tb_task, so on a newly created file its
        // checks find them all present.
        sqlBuilder.append("calendar_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("almanac_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("almanac_repeat_date          varchar(20)       ,                 ");
        sqlBuilder.append("gregorian_repeat_type          INTEGER       ,                 ");
        sqlBuilder.append("gregorian_repeat_date          varchar(20)       ,                 ");
        sqlBuilder.append("show_always          INTEGER       ,                 ");
        sqlBuilder.append("   primary key (id)                     ");
        sqlBuilder.append(" );");
        db.execSQL(sqlBuilder.toString());

        // The builder is cleared and reused for each CREATE statement.
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append("create table IF NOT EXISTS tb_version ");
        sqlBuilder.append("(versionid                   varchar(").append(varchar40).append(")                         not null,");
        sqlBuilder.append("version                   INTEGER                       ,");
        sqlBuilder.append("uid                  varchar(").append(varchar40).append(")                          ,");
        sqlBuilder.append("id                  varchar(").append(varchar40).append(")                          ,");
        sqlBuilder.append("edition_type                  char(30)                ,       ");
        sqlBuilder.append("type                   INTEGER                 ,");
        sqlBuilder.append("dstversion                   INTEGER                       ,");
        sqlBuilder.append("srcid                  varchar(").append(varchar40).append(")                          ,");
        sqlBuilder.append("dstid                  varchar(").append(varchar40).append(")                          ,");
        sqlBuilder.append("srcversion                 INTEGER                          ,");
        sqlBuilder.append("   primary key (").append(versionid).append(")                     ");
        sqlBuilder.append(" );");
        db.execSQL(sqlBuilder.toString());

        //日历事务
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append("create table IF NOT EXISTS tb_schedule ");
        sqlBuilder.append("(id                   varchar(50)                         not null,");
        sqlBuilder.append("sid                   INTEGER                       ,");
        sqlBuilder.append("parent                  varchar(").append(
                varchar40).append(")                          ,");
        // end is an SQL keyword, which is why migrateSchedule has to quote this column as [end].
        sqlBuilder.append("name ")
                .append("varchar(" + varchar1024 + ")                          ,")
                .append("start DATETIME, ").append("end DATETIME,")
                .append("remind varchar(500),").append("descript varchar(" + varchar1024 + ")," )
                .append("status INTEGER,").append("uid varchar(50),")
                .append("interval INTEGER,").append("isfullday boolean,")
                .append("repeat_weekday INTEGER,")
                .append("repeat_start varchar(50),")
                .append("repeat_end varchar(50),")
                .append("repeat_day INTEGER,").append("repeat_week INTEGER,")
                .append("repeat_month INTEGER,").append("action INTEGER,")
                .append("executor_oapid varchar(50),")
                .append("executor_uapid varchar(50),")
                .append("reportor_oapid varchar(50),")
                .append("reportor_uapid varchar(50),")
                .append("executor_name varchar(100),")
                .append("reportor_name varchar(100),").append("version INTEGER,")
                .append("create_time datetime,")
                .append("conflict_state INTEGER,")
                .append("repeat_type INTEGER,")
                .append("is_remind INTEGER,")
                .append("sync_state INTEGER, ")
                .append("almanac_repeat_type INTEGER,")
                .append("almanac_repeat_date varchar(20) ,")
                .append("show_always INTEGER,")
                .append("   primary key (id)                     ").append(" );");

        db.execSQL(sqlBuilder.toString());

        return 0;
    }

    /**
     * Creates the tables only when TB_TASK is missing, so an existing TB_TASK without tb_schedule
     * or tb_version leaves those two uncreated here. The call onUpgrade(db, 0, 0) then adds
     * missing columns without setting migrationPending.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!tableExists(db, "TB_TASK")) {
            createTables(db);
        }
        // The file may have been created by another opener of todo.db with fewer columns.
        onUpgrade(db, 0, 0);
    }
    
    /**
     * Copies each tb_schedule row whose status is not Const.STATUS.deleted into tb_task, mapping
     * end to endtime, and then empties tb_schedule. In SQL a NULL status also fails the != test,
     * so those rows are removed without being copied, just like the deleted ones.
     */
    public void migrateSchedule() {
        // A schedule id that already exists in tb_task violates the tb_task primary key, which
        // makes SQLite reject this INSERT statement.
        final String migrateSql = ""
                + "INSERT INTO tb_task (\n"
                + "                            id,\n"
                + "                            sid,\n"
                + "                            name,\n"
                + "                            endtime,\n"
                + "                            uid,\n"
                + "                            status,\n"
                + "                            executor_name,\n"
                + "                            create_time,\n"
                + "                            almanac_repeat_type,\n"
                + "                            almanac_repeat_date,\n"
                + "                            show_always\n"
                + "                        )\n"
                + "                        SELECT id,\n"
                + "                               sid,\n"
                + "                               name,\n"
                + "                               [end],\n"
                + "                               uid,\n"
                + "                               status,\n"
                + "                               executor_name,\n"
                + "                               create_time,\n"
                + "                               almanac_repeat_type,\n"
                + "                               almanac_repeat_date,\n"
                + "                               show_always\n"
                + "                          FROM tb_schedule\n"
                + "                         WHERE status != " + Const.STATUS.deleted + ";\n"; // deleted
        execSql(migrateSql);

        // delete record of tb_schedule
        String deleteSql = "DELETE FROM tb_schedule ";
        // With no WHERE clause this removes every row, including the ones the INSERT skipped.
        execSql(deleteSql);
    }
}
