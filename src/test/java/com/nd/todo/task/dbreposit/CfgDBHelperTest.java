package com.nd.todo.task.dbreposit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.rj.common.util.db.IDataBaseRef;

import com.ralrazo.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upgrading a version 7 todo.db: the new columns are added and the old schedules move to tb_task
 * once; schedules written after the upgrade stay in tb_schedule on later opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CfgDBHelperTest {

	/** todo.db's stores are singletons; an earlier test's would hold its own database. */
	@Before
	public void freshStores() throws Exception {
		Singletons.forget(CfgDBHelper.class);
	}

	/**
	 * table is pasted into the SQL after from, so callers can add a where clause, as the check on
	 * the moved row does.
	 */
	private static int count(IDataBaseRef db, String table) {
		Cursor c = db.query("select count(*) from " + table);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void upgradeFromVersion7MovesSchedulesOnce() {
		Context context = RuntimeEnvironment.application;
		SQLiteDatabase old = context.openOrCreateDatabase("todo.db", 0, null);
		// This tb_task has no show_always or gregorian_repeat_type column, so the update below
		// works only if the upgrade adds them.
		old.execSQL("create table tb_task (id varchar(50) not null, sid varchar(50), name varchar(1024), endtime DATETIME,"
				+ " uid varchar(50), status INTEGER, executor_name varchar(100), create_time datetime, primary key (id))");
		old.execSQL("create table tb_version (versionid varchar(50) not null, version INTEGER, primary key (versionid))");
		old.execSQL("create table tb_schedule (id varchar(50) not null, sid INTEGER, name varchar(1024), start DATETIME,"
				+ " end DATETIME, uid varchar(50), status INTEGER, executor_name varchar(100), create_time datetime,"
				+ " primary key (id))");
		old.execSQL("insert into tb_schedule (id, name, end, uid, status) values ('s-1', 'Old meeting', '2025-01-02 10:00:00', '', 1)");
		// The file is marked as version 7 and closed before the helper opens it for itself.
		old.setVersion(7);
		old.close();

		CfgDBHelper helper = (CfgDBHelper) CfgDBHelper.getInstance();
		assertEquals(0, helper.openDatabase(context, "todo.db"));
		// The schedule's end value must now sit in endtime of a tb_task row with the same id, and
		// tb_schedule must be left empty.
		assertEquals(1, count(helper, "tb_task where id='s-1' and endtime='2025-01-02 10:00:00'"));
		assertEquals(0, count(helper, "tb_schedule"));
		assertEquals(0, helper.execSql("update tb_task set show_always=1, gregorian_repeat_type=0 where id='s-1'"));

		assertEquals(0, helper.execSqlWithArgs("insert into tb_schedule (id, name, status) values (?, ?, ?)",
				new Object[] { "s-2", "New meeting", 1 }));
		helper.close();
		assertEquals(0, helper.openDatabase(context, "todo.db"));
		// The reopen leaves the new schedule in tb_schedule, so the move ran only during the
		// upgrade.
		assertEquals(1, count(helper, "tb_schedule"));
		helper.close();
	}
}
