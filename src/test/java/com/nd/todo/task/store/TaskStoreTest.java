package com.nd.todo.task.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Context;

import com.nd.todo.task.entity.Schedule;

import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.Singletons;
import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.AddScheduleAty;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.hl_day_page_adapter;
import com.vellano.account.login.model.LoginHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A schedule kept in todo.db: written, read back, changed and removed through the task store. */
@RunWith(RobolectricTestRunner.class)
public class TaskStoreTest {

	@Rule
	public final StandinSignIn signIn = new StandinSignIn();

	/** todo.db's stores are singletons; an earlier test's would hold its own database (and the almanac's its own). */
	@Before
	public void freshStores() throws Exception {
		Singletons.forget(Singletons.TODO_STORES);
		// The widget data manager, calendar context, data manager factory and config helper are
		// dropped as well, so the almanac opened in the second test is built on this run's data.
		Singletons.forget(com.ralrazo.Control.WidgetDataManager.class, com.ralrazo.Control.CalendarContext.class,
				com.nd.calendar.storage.DataManagerFactory.class, com.nd.calendar.config.ConfigHelper.class);
	}

	/**
	 * Runs a create, read, update and delete cycle in which each step checks the state left by the
	 * step before, so the order of the steps matters.
	 */
	@Test
	public void scheduleRoundTrip() {
		Context context = RuntimeEnvironment.application;
		TaskStore store = TaskStore.getInstance(context);

		// Only name, start, end, remind and status are set here; id is left empty for addSchedule
		// to fill in.
		Schedule schedule = new Schedule();
		schedule.name = "Dentist";
		schedule.start = "2026-03-02 09:30:00";
		schedule.end = "2026-03-02 10:00:00";
		schedule.remind = "[15]";
		schedule.status = 1;
		// addSchedule returns 0 here with an empty string as its second argument, and it writes
		// the generated id back into this same object, which the update and delete below depend
		// on.
		assertEquals(0, store.addSchedule(schedule, ""));
		assertTrue(schedule.id.length() > 0);

		// A query with status 2 finds the schedule saved with status 1, so this query does not
		// match the status value exactly.
		ArrayList<Schedule> found = store.querySchedulesByStatus("", 2);
		assertEquals(1, found.size());
		assertEquals("Dentist", found.get(0).name);
		assertEquals("2026-03-02 09:30:00", found.get(0).start);
		assertEquals("[15]", found.get(0).remind);

		// The update reuses the same object, so it carries the id that addSchedule filled in.
		schedule.name = "Dentist (moved)";
		store.updateSchedule(schedule);
		assertEquals("Dentist (moved)", store.querySchedulesByStatus("", 2).get(0).name);

		// After the delete, the status-0 query must return an empty list, since size() is called
		// on its result.
		store.deleteSchedule(schedule);
		assertEquals(0, store.querySchedulesByStatus("", 0).size());
	}

	@Test
	public void signedInDayListsTheUsersSchedules() throws Exception {
		// A plain activity serves both as the context of the login call and as the sender of the
		// add screen's intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The test's own sign-in: user name and password of the stand-in's data/accounts.json.
		LoginHandler.loginByUsername(host, "calendar_fan", "secret_88", new Handler(Looper.getMainLooper()), null, false);
		// Idling the main looper runs whatever the login posted to the main-thread handler, so the
		// sign-in is finished before the schedule is added.
		shadowOf(Looper.getMainLooper()).idle();
		// the user adds a schedule of today
		AddScheduleAty add = Robolectric.buildActivity(AddScheduleAty.class, new Intent(host, AddScheduleAty.class)
				.putExtra("date", LunarCalendar.now().getDateTime("%04d-%02d-%02d"))).setup().get();
		((EditText) add.findViewById(R.id.edit_title)).setText("Dentist");
		// The screen finishing after save is the only sign this test checks that the titled
		// schedule for today was accepted.
		Touch.tapCentre(add.findViewById(R.id.btn_save));
		assertTrue(add.isFinishing());
		// the almanac opens on today and lists it
		UICalendarHuLiInfoAty almanac = Robolectric.buildActivity(UICalendarHuLiInfoAty.class).setup().get();
		// The day pager is found through the window's decor view; its adapter gives the page of
		// the current item, and that page's root holds the task rows.
		ViewPager days = (ViewPager) almanac.getWindow().getDecorView().findViewById(R.id.vf_day);
		ViewGroup rows = (ViewGroup) ((hl_day_page_adapter) days.getAdapter()).obtainPage(days.getCurrentItem())
				.getRootView().findViewById(R.id.main_task_view);
		// Rows appear only after the almanac loads asynchronously, so the loop idles the main
		// looper and sleeps 25 ms for at most 1200 rounds (about 30 seconds), stopping as soon as
		// one row exists.
		for (int i = 0; i < 1200 && rows.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Exactly one row is expected, so a schedule kept from another test would break this
		// assertion; the singleton reset before each test prevents that.
		assertEquals(1, rows.getChildCount());
		assertEquals("Dentist", ((TextView) rows.getChildAt(0).findViewById(R.id.tvContext)).getText().toString());
	}
}
