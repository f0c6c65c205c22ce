/*
 * Checks that holidays fetched by syncHolidays are drawn as the right-hand compound drawable of
 * the day text in the month grid's cells. The before hook drops the cached data-manager and config
 * singletons and starts StandinServer, so each test syncs from that server into fresh stores. One
 * test syncs before the screen opens. The other opens October 2026 first and syncs afterwards,
 * idling the main looper so the redraw is applied.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.storage.DataManagerFactory;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarGridAdapter;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The holidays synced from the holiday server are stored and marked on the month grid: day off, moved work day; an open grid is redrawn after the sync. */
@RunWith(RobolectricTestRunner.class)
public class UICalendarHolidayTest {

	@Before
	public void server() throws Exception {
		Singletons.forget(WidgetDataManager.class, DataManagerFactory.class, ConfigHelper.class);
		StandinServer.start();
	}

	@Test
	public void syncedHolidaysAreMarkedOnTheGrid() {
		assertTrue(WidgetDataManager.getInstance(RuntimeEnvironment.getApplication()).getHolidayManager().syncHolidays());

		// Opening on 1 October makes the selected position the month's first cell, so offsets from
		// it count days: first + 8 is the 9th and first + 9 is the 10th.
		UICalendarAty.setPendingDate(new DateInfo(2026, 10, 1));
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();
		CalendarGridAdapter grid = aty.gridAdapters[aty.currentPage];
		int first = grid.getSelectedPosition();

		// The 1st carries the day-off icon, the 10th carries the work-day icon, and the 9th
		// carries no mark.
		assertEquals(R.drawable.icon_holiday, markOf(grid, first));
		assertEquals(R.drawable.icon_work, markOf(grid, first + 9));
		assertNull(((TextView) ((LinearLayout) grid.getView(first + 8, null, null)).getChildAt(0)).getCompoundDrawables()[2]);
		// February's blank cells before the 1st keep no mark of October's days off drawn in them
		grid.setSelectedDate(new DateInfo(2026, 2, 1));
		assertNull(((TextView) ((LinearLayout) grid.getView(first, null, null)).getChildAt(0)).getCompoundDrawables()[2]);
	}

	@Test
	public void anOpenCalendarGetsItsMarksAfterTheSync() {
		UICalendarAty.setPendingDate(new DateInfo(2026, 10, 1));
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();
		CalendarGridAdapter grid = aty.gridAdapters[aty.currentPage];
		// With no sync yet, the 1st has no mark, so the icon checked later can only come from the
		// sync.
		assertNull(((TextView) ((LinearLayout) grid.getView(grid.getSelectedPosition(), null, null)).getChildAt(0)).getCompoundDrawables()[2]);

		assertTrue(WidgetDataManager.getInstance(aty).getHolidayManager().syncHolidays());
		// The redraw reaches the grid through the main looper; idling runs it before the mark is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.icon_holiday, markOf(grid, grid.getSelectedPosition()));
	}

	/**
	 * Index 2 of getCompoundDrawables is the right-hand drawable, and the returned id is the
	 * resource Robolectric recorded when that drawable was created. Cells expected to have no mark
	 * are checked with assertNull directly rather than through this helper.
	 */
	private static int markOf(CalendarGridAdapter grid, int position) {
		Drawable mark = ((TextView) ((LinearLayout) grid.getView(position, null, null)).getChildAt(0)).getCompoundDrawables()[2];
		return shadowOf(mark).getCreatedFromResId();
	}
}
