/*
 * Opens User.db at version 67 through dbrepoist.SqliteHelper and wraps it in UserInfo. It then
 * walks one holiday through save, load, count by year, a resave with a changed rest flag, a query
 * and removal by year. A second test checks that failing statements come back as false, not as
 * exceptions.
 */
package com.nd.calendar.dbrepoist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.CommData.HolidayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** User.db through dbrepoist.SqliteHelper: tables created at version 67, a holiday kept and removed. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Test
	public void holidayRoundTrip() {
		Context context = RuntimeEnvironment.application;
		SqliteHelper db = new SqliteHelper(context);
		assertTrue(db.open("User.db", null, null, 67));
		IUserInfo user = UserInfo.getInstance(context, db);
		// The result of getInstance is cast to UserInfo only to read the version it saw, which
		// must be the 67 passed to open.
		assertEquals(67, ((UserInfo) user).getDbVersion());

		assertTrue(user.saveHoliday(new HolidayInfo("2026-05-01", "劳动节", 1)));
		ArrayList<HolidayInfo> list = new ArrayList<HolidayInfo>();
		assertTrue(user.loadHolidays("2026-05-01", "2026-05-05", list));
		assertEquals("劳动节", list.get(0).getHoliday());
		assertEquals(1, user.getHolidayCount(2026));

		assertTrue(user.saveHoliday(new HolidayInfo("2026-05-01", "劳动节", 0)));
		// list is reused without being cleared, so index 0 shows the new rest value only if the
		// query refills the list rather than appending to it.
		user.queryHolidays("2026-05-01", "2026-05-05", list);
		assertEquals(0, list.get(0).getRest());

		assertTrue(user.removeHolidays(2026));
		assertEquals(0, user.getHolidayCount(2026));
	}

	@Test
	public void failedStatementsReportFailure() {
		SqliteHelper db = new SqliteHelper(RuntimeEnvironment.application);
		assertTrue(db.open("Other.db", null, null, 1));
		// Both the plain statement and the one with bound arguments fail on the missing table, and
		// each must return false.
		assertFalse(db.execSql("insert into NoSuchTable values (1)"));
		assertFalse(db.execSqlWithArgs("insert into NoSuchTable values (?)", new Object[] { 1 }));
		assertTrue(db.execSql("create table T (a int)"));
		assertTrue(db.hasTable("T"));
	}
}
