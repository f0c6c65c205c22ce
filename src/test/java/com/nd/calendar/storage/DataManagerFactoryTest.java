/*
 * Runs the holiday round trip against storage.SqliteHelper and the CalendarStore that
 * DataManagerFactory builds over it. The HolidayInfo table must exist as soon as the store is
 * obtained, before any holiday is written. A second test checks that failing statements report
 * false.
 */
package com.nd.calendar.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.CommData.HolidayInfo;

import com.ralrazo.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** User.db through storage.SqliteHelper: a holiday is written, read back, replaced and removed. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerFactoryTest {

	/** the store is a singleton; an earlier test's holds that test's User.db. */
	@Before
	public void freshStores() throws Exception {
		Singletons.forget(DataManagerFactory.class);
	}

	@Test
	public void holidayRoundTrip() {
		Context context = RuntimeEnvironment.application;
		SqliteHelper db = new SqliteHelper(context);
		assertTrue(db.open("User.db", null, null, 67));
		CalendarStore store = DataManagerFactory.getInstance(context, db);
		assertTrue(db.hasTable("HolidayInfo"));

		assertTrue(store.saveHoliday(new HolidayInfo("2026-10-01", "国庆节", 1)));
		ArrayList<HolidayInfo> list = new ArrayList<HolidayInfo>();
		assertTrue(store.loadHolidays("2026-10-01", "2026-10-07", list));
		// The range holds exactly one row, and getDay is 1, the day-of-month part of the saved
		// date string.
		assertEquals(1, list.size());
		assertEquals("国庆节", list.get(0).getHoliday());
		assertEquals(1, list.get(0).getDay());

		assertTrue(store.saveHoliday(new HolidayInfo("2026-10-01", "国庆节", 0)));
		// list is reused without being cleared, so index 0 must be the resaved row with rest 0,
		// not the earlier one.
		store.loadHolidays("2026-10-01", "2026-10-07", list);
		assertEquals(0, list.get(0).getRest());

		assertTrue(store.removeHolidays(2026));
		// Once the year is removed, loadHolidays returns false because the range holds no holiday.
		assertFalse(store.loadHolidays("2026-10-01", "2026-10-07", list));
	}

	@Test
	public void failedStatementsReportFailure() {
		SqliteHelper db = new SqliteHelper(RuntimeEnvironment.application);
		assertTrue(db.open("Other.db", null, null, 1));
		assertFalse(db.execSQL("insert into NoSuchTable values (1)"));
		assertFalse(db.execSQLWithArgs("insert into NoSuchTable values (?)", new Object[] { 1 }));
		// This helper is also asked about a missing table, and the answer must be false.
		assertFalse(db.hasTable("NoSuchTable"));
		assertTrue(db.execSQL("create table T (a int)"));
		assertTrue(db.hasTable("T"));
	}
}
