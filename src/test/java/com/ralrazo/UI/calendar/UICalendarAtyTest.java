/*
 * Drives UICalendarAty under Robolectric. Each test calls setPendingDate before buildActivity to
 * choose the month shown, then reads the screen's views, the grid adapter of the current page or
 * the schedule list adapter. Schedules are stored through ScheduleManager before the screen is
 * built. The list fills after setup, so the schedule test polls while advancing the main looper.
 * The before hook drops the cached settings stores, so the header and the grid read the week's
 * first day anew.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarGridAdapter;
import com.ralrazo.Ctrl.CalendarPopup;
import com.ralrazo.UI.R;
import com.ralrazo.Touch;
import com.ralrazo.manager.ScheduleManager;
import com.nd.todo.task.entity.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month screen opened on the Spring Festival of 2026: lunar title (of mid-month), the day's cell and its schedule; its search button; the weekday names over the grid. */
@RunWith(RobolectricTestRunner.class)
public class UICalendarAtyTest {

	/** The grid and the weekday names read the week's first day from stores that keep an earlier test's settings. */
	@Before
	public void freshSettings() throws Exception {
		com.ralrazo.Singletons.forget(com.nd.calendar.a.AppSettings.class, com.nd.calendar.config.ConfigHelper.class);
	}

	@Test
	public void monthOfSpringFestivalShowsLunarDaysAndTheDaysSchedule() throws Exception {
		// The schedule is stored before the activity is built, so the screen's first load of the
		// 17th can find it. End equals start, so it is a zero-length event at 18:00.
		Schedule schedule = new Schedule();
		schedule.name = "Family dinner";
		schedule.start = "2026-02-17 18:00:00";
		schedule.end = schedule.start;
		ScheduleManager.getInstance().addSchedule(RuntimeEnvironment.getApplication(), schedule);

		// The pending date must be set before buildActivity, because the test relies on setup
		// picking it up. Setup then opens February 2026 with the 17th selected.
		UICalendarAty.setPendingDate(new DateInfo(2026, 2, 17));
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();

		// The title is year.month with no zero padding. The 17th's cell shows the Spring Festival,
		// the first day of the new lunar year, yet the lunar label still names the old year's last
		// month: the label follows the middle of the month, not the selected day.
		assertEquals("2026.2", ((TextView) aty.findViewById(R.id.fullcalendarTitle)).getText().toString());
		assertEquals("乙巳年腊月", ((TextView) aty.findViewById(R.id.fullcalendarLunarUnit)).getText().toString());
		// gridAdapters holds one adapter per page and currentPage indexes the page shown. Building
		// the selected cell with no convertView gives a fresh LinearLayout: child 0 holds the day
		// number, and child 1 holds the lunar text, here the festival name in place of a lunar
		// day.
		CalendarGridAdapter grid = aty.gridAdapters[aty.currentPage];
		LinearLayout cell = (LinearLayout) grid.getView(grid.getSelectedPosition(), null, null);
		assertEquals("17", ((TextView) cell.getChildAt(0)).getText().toString());
		assertEquals("春节", ((TextView) cell.getChildAt(1)).getText().toString());

		// The list fills off the setup path. Each round moves the main looper's clock on by 100 ms
		// and sleeps 20 ms, up to 1500 rounds (about 30 s of sleep). If the list is still empty
		// after that, the count assert below reports the failure.
		for (int i = 0; i < 1500 && aty.adapter.getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(1, aty.adapter.getCount());
		assertEquals("Family dinner", ((Schedule) aty.adapter.getItem(0)).name);
	}

	/** 2026-02-01 is a Sunday: the header's seventh name, 日, stands over its cell, above the grid. */
	@Test
	public void theWeekdayNamesStandOverTheGridsColumns() {
		// The 1st is chosen because it falls on a Sunday. Child 6 of titlePanel, the seventh name,
		// must then stand over the selected cell's column, and that only holds if the header and
		// the grid agree on the week's first day.
		UICalendarAty.setPendingDate(new DateInfo(2026, 2, 1));
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();
		// Idling runs work posted during setup before any positions or widths are read.
		shadowOf(Looper.getMainLooper()).idle();
		CalendarGridAdapter grid = aty.gridAdapters[aty.currentPage];
		// Here getItem returns the cell's View, so its window position can be set against the
		// header's.
		View cell = (View) grid.getItem(grid.getSelectedPosition());
		TextView sunday = (TextView) ((LinearLayout) aty.findViewById(R.id.titlePanel)).getChildAt(6);

		assertEquals("日", sunday.getText().toString());
		int[] name = new int[2];
		int[] day = new int[2];
		sunday.getLocationInWindow(name);
		cell.getLocationInWindow(day);
		// The name's horizontal middle must fall strictly between the cell's left and right edges.
		// For example, a 60 px name at x = 420 has its middle at 450, which passes for a cell
		// spanning 411 to 480.
		int middle = name[0] + sunday.getWidth() / 2;
		assertTrue(sunday.isShown() && middle > day[0] && middle < day[0] + cell.getWidth());
		// The name's bottom edge must sit at or above the cell's top, so the header lies above the
		// grid.
		assertTrue(name[1] + sunday.getHeight() <= day[1]);
	}

	@Test
	public void theSearchButtonOpensTheScheduleSearch() {
		// No pending date is set here; the month shown does not matter to this check.
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Touch.tapCentre(aty.findViewById(R.id.searchButton));

		// getNextStartedActivity returns the intent that the tap started; only its target class is
		// checked.
		assertEquals(SearchScheduleAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
	}

	/** The title opens the month picker; its OK, the one button under the wheels that reads 确定, turns the month. */
	@Test
	public void theMonthPickersOkTurnsTheMonth() {
		UICalendarAty.setPendingDate(new DateInfo(2026, 2, 17));
		UICalendarAty aty = Robolectric.buildActivity(UICalendarAty.class).setup().get();
		// Tapping the title shows the popup kept in aty.popup. setdateId must be hidden in it, and
		// setDate moves the wheels to May 2027 before OK is tapped.
		Touch.tapCentre(aty.findViewById(R.id.fullcalendarTitle));
		CalendarPopup popup = aty.popup;
		assertFalse(popup.getContentView().findViewById(R.id.setdateId).isShown());
		popup.setDate(new DateInfo(2027, 5, 1));
		Touch.tapCentre(popup.getContentView().findViewById(R.id.ok_btn));

		// OK both closes the popup and turns the screen to the chosen month, shown as 2027.5.
		assertFalse(popup.isShowing());
		assertEquals("2027.5", ((TextView) aty.findViewById(R.id.fullcalendarTitle)).getText().toString());
	}
}
