package com.ralrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralrazo.common.ScheduleUtil;
import com.nd.todo.common.TaskStatus;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;

import com.ralrazo.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Schedules as the add/edit screens and the calendar day list keep them in todo.db. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {

	/** todo.db's stores and the account are singletons; an earlier test's hold its database and its user. */
	@Before
	public void freshStores() throws Exception {
		// forget must run before getInstance, or reader would be an instance built over the
		// previous test's database.
		Singletons.forget(Singletons.TODO_STORES);
		reader = com.nd.todo.task.ScheduleManager.getInstance();
	}

	private com.nd.todo.task.ScheduleManager reader;

	@Test
	public void addedScheduleIsListedForItsMonthThenEditedAndDeleted() {
		Context context = RuntimeEnvironment.application;
		ScheduleManager manager = ScheduleManager.getInstance();
		Schedule schedule = new Schedule();
		schedule.name = "Dentist";
		schedule.start = "2026-03-02 09:30:00";
		schedule.end = schedule.start;
		schedule.remind = "[15,60]";
		// A return of 0 means success, and the id that addSchedule leaves on schedule is what the
		// edit, lookup and delete below go by.
		assertEquals(0, manager.addSchedule(context, schedule));

		ArrayList<Schedule> march = reader.getMonthSchedules(context, 0, "2026-03");
		assertEquals(1, march.size());
		assertEquals("Dentist", march.get(0).name);
		assertEquals(0, reader.getMonthSchedules(context, 0, "2026-04").size());
		// remind is a JSON array of minutes ahead: 15 and 60 become two phrases joined by a comma,
		// with 60 shown as one hour.
		assertEquals("提前15分钟,提前1小时", ScheduleManager.getRemindText(context, march.get(0).remind));

		schedule.name = "Dentist (moved)";
		assertEquals(0, manager.updateSchedule(context, schedule));
		manager.switchStatus(context, schedule);
		Schedule stored = manager.getSchedule(context, schedule.id);
		assertEquals("Dentist (moved)", stored.name);
		assertEquals(TaskStatus.DONE, stored.status);

		Task task = new Task();
		task.id = schedule.id;
		// Deletion goes by id alone, so a bare Task carrying the schedule's id is enough.
		manager.deleteTask(context, task);
		assertNull(manager.getSchedule(context, schedule.id));
	}

	@Test
	public void weeklyScheduleRepeatsOnItsWeekdayFromItsStart() {
		Context context = RuntimeEnvironment.application;
		Schedule schedule = new Schedule();
		schedule.name = "Swim";
		schedule.start = "2026-03-10 18:00:00"; // a Tuesday
		schedule.end = schedule.start;
		schedule.repeat_type = 2;
		schedule.interval = 2;
		ScheduleManager.getInstance().addSchedule(context, schedule);

		ArrayList<Schedule> repeats = reader.getRepeatSchedules(context, 0, "2026-03");
		assertEquals(1, repeats.size());
		ArrayList days = new ArrayList();
		// expandRepeats appends one Schedule per occurrence within the month. Every 7 days from
		// the start gives the 10th, 17th, 24th and 31st, which is four entries.
		ScheduleUtil.expandRepeats(days, repeats.get(0), "2026-03");
		assertEquals(4, days.size());
		assertEquals("2026-03-10 18:00:00", ((Schedule) days.get(0)).start);
		assertEquals("2026-03-31 18:00:00", ((Schedule) days.get(3)).start);
		// A repeating schedule is not among the month's one-off schedules.
		assertEquals(0, reader.getMonthSchedules(context, 0, "2026-03").size());
	}
}
