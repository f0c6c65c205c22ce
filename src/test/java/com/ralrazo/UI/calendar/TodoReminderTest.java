package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralrazo.Singletons;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.common.AccountManager;
import com.ralrazo.manager.ScheduleManager;
import com.nd.todo.common.DateUtil;
import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.dao.ScheduleDao;
import com.nd.todo.task.dao.TaskDao;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.task.store.TaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/** A schedule reminded 15 minutes ahead: the check service arms its alarm, and the alarm posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class TodoReminderTest {

	/** The task stores keep the database of the test that made them: opened anew before, dropped after. */
	@Before
	@After
	public void freshTaskStores() throws Exception {
		Singletons.forget(TodoDatabaseHelper.class, TaskStore.class, TaskDao.class, ScheduleDao.class,
				CfgDBHelper.class, MainPro.class, OperTask.class, AccountManager.class);
	}

	@Test
	public void reminderAlarmIsArmedAndPostsItsNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The reminder is due at the start of the current minute, and it shows only within that minute: keep
		// 30 s clear of the next one. The check service arms this month's schedules: keep clear of the next month.
		while (System.currentTimeMillis() % 60000 > 30000 || !DateUtil.formatNow("yyyy-MM").equals(
				DateUtil.format("yyyy-MM", new Date(System.currentTimeMillis() + 16 * 60000L)))) {
			Thread.sleep(1000);
		}
		Schedule schedule = new Schedule();
		schedule.name = "Dentist";
		schedule.start = DateUtil.format("yyyy-MM-dd HH:mm:00", new Date(System.currentTimeMillis() + 15 * 60000L));
		schedule.end = schedule.start;
		schedule.remind = "[15]";
		ScheduleManager.getInstance().addSchedule(app, schedule);

		Robolectric.buildService(TodoCheckService.class).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 1500 && alarms.getScheduledAlarms().isEmpty(); i++) {
			Thread.sleep(20);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(DateUtil.getRemindTime(schedule.start.substring(0, 16), 15).getTime(), alarm.getTriggerAtMs());
		assertEquals(TodoAlarmBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(alarm.operation).isImmutable());

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("日程'Dentist'将在提前15分钟到期",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(UIWelcome.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A schedule whose only reminder passed over a minute ago leaves the later schedules of the month armed. */
	@Test
	public void aPassedReminderLeavesTheLaterSchedulesArmed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The check service arms this month's schedules: keep clear of the next month.
		while (!DateUtil.formatNow("yyyy-MM").equals(
				DateUtil.format("yyyy-MM", new Date(System.currentTimeMillis() + 31 * 60000L)))) {
			Thread.sleep(1000);
		}
		Schedule meeting = new Schedule();
		meeting.name = "Meeting";
		meeting.start = DateUtil.format("yyyy-MM-dd HH:mm:00", new Date(System.currentTimeMillis() + 20 * 60000L));
		meeting.end = meeting.start;
		meeting.remind = "[60]";
		ScheduleManager.getInstance().addSchedule(app, meeting);
		Schedule dentist = new Schedule();
		dentist.name = "Dentist";
		dentist.start = DateUtil.format("yyyy-MM-dd HH:mm:00", new Date(System.currentTimeMillis() + 30 * 60000L));
		dentist.end = dentist.start;
		dentist.remind = "[15]";
		ScheduleManager.getInstance().addSchedule(app, dentist);

		Robolectric.buildService(TodoCheckService.class).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int i = 0; i < 500 && alarms.getScheduledAlarms().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(DateUtil.getRemindTime(dentist.start.substring(0, 16), 15).getTime(),
				alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}
}
