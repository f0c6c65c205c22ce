package com.nd.todo.task.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.todo.task.entity.Schedule;

import com.ralrazo.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A schedule kept in todo.db: written, read back, changed and removed through the task store. */
@RunWith(RobolectricTestRunner.class)
public class TaskStoreTest {

	/** todo.db's stores are singletons; an earlier test's would hold its own database. */
	@Before
	public void freshStores() throws Exception {
		Singletons.forget(Singletons.TODO_STORES);
	}

	@Test
	public void scheduleRoundTrip() {
		Context context = RuntimeEnvironment.application;
		TaskStore store = TaskStore.getInstance(context);

		Schedule schedule = new Schedule();
		schedule.name = "Dentist";
		schedule.start = "2026-03-02 09:30:00";
		schedule.end = "2026-03-02 10:00:00";
		schedule.remind = "[15]";
		schedule.status = 1;
		assertEquals(0, store.addSchedule(schedule, ""));
		assertTrue(schedule.id.length() > 0);

		ArrayList<Schedule> found = store.querySchedulesByStatus("", 2);
		assertEquals(1, found.size());
		assertEquals("Dentist", found.get(0).name);
		assertEquals("2026-03-02 09:30:00", found.get(0).start);
		assertEquals("[15]", found.get(0).remind);

		schedule.name = "Dentist (moved)";
		store.updateSchedule(schedule);
		assertEquals("Dentist (moved)", store.querySchedulesByStatus("", 2).get(0).name);

		store.deleteSchedule(schedule);
		assertEquals(0, store.querySchedulesByStatus("", 0).size());
	}

	@Test
	public void signedInDayListsTheUsersSchedules() {
		TaskStore store = TaskStore.getInstance(RuntimeEnvironment.application);
		Schedule schedule = new Schedule();
		schedule.uid = "10001";
		schedule.name = "Dentist";
		schedule.start = "2026-03-02 09:30:00";
		schedule.end = "2026-03-02 10:00:00";
		schedule.status = 1;
		assertEquals(0, store.addSchedule(schedule, "10001"));
		// the day of 2026-03-02 (lunar 正月十四) as the almanac asks it for a signed-in user
		ArrayList<Schedule> day = store.queryRepeatingSchedules("10001", "2026-03-02", "2026-03-02 23:59:59", "正月十四");
		assertEquals(1, day.size());
		assertEquals("Dentist", day.get(0).name);
	}
}
