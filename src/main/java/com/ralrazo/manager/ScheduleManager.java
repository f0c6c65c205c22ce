package com.ralrazo.manager;

import android.content.Context;
import android.database.Cursor;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.calendar.RemindPopup;
import com.ralrazo.common.AccountManager;
import com.nd.rj.common.db.BaseDBHelper;
import com.nd.todo.common.TaskStatus;
import com.nd.todo.task.TaskManager;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.task.store.TaskStore;
import com.nd.todo.util.CommonUtils;

import java.util.Calendar;

/**
 * Saves, changes and removes the schedules the add/edit screens work on, in todo.db through
 * com.nd.todo.task.TaskManager. The int results are the store's: 0 is success.
 */
public class ScheduleManager {

	private static ScheduleManager instance;

	public static synchronized ScheduleManager getInstance() {
		if (instance == null) {
			instance = new ScheduleManager();
		}
		return instance;
	}

	private ScheduleManager() {
	}

	public int addSchedule(Context context, Schedule schedule) {
		return TaskManager.getInstance().saveSchedule(context, schedule, "");
	}

	public int updateSchedule(Context context, Schedule schedule) {
		return TaskManager.getInstance().addSchedule(context, schedule);
	}

	/** The current user's schedule of that id, or null. */
	public Schedule getSchedule(Context context, String id) {
		return com.nd.todo.task.ScheduleManager.getInstance().getSchedule(context, id,
				AccountManager.getInstance(context).getUserId());
	}

	/** The task of that id (tb_task) read as a schedule at its end time, or null. */
	public Schedule getScheduleFromTask(Context context, String id) {
		TaskStore.getInstance(context);
		Cursor cursor = ((BaseDBHelper) TodoDatabaseHelper.getInstance()).rawQuery(
				"select * from tb_task where id=?", new String[] { id });
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			Task task = new Task();
			task.LoadFormCursor(cursor);
			Schedule schedule = new Schedule();
			schedule.id = task.id;
			schedule.sid = task.sid;
			schedule.name = task.name;
			schedule.start = task.endtime;
			schedule.end = task.endtime;
			schedule.remind = task.remind;
			schedule.descript = task.descript;
			schedule.status = task.status;
			schedule.uid = task.uid;
			schedule.executor_uapid = task.executor_uapid;
			schedule.reportor_uapid = task.reportor_uapid;
			schedule.create_time = task.create_time;
			schedule.is_remind = task.is_remind;
			return schedule;
		} finally {
			CommonUtils.closeCursor(cursor);
		}
	}

	/** Removes the task and the schedule stored under the task's id. */
	public void deleteTask(Context context, Task task) {
		TaskManager.getInstance().deleteTask(context, task);
		Schedule schedule = new Schedule();
		schedule.id = task.id;
		TaskManager.getInstance().deleteSchedule(context, schedule);
	}

	/** Stores the other done state than the schedule holds; the schedule itself is left as it is. */
	public int switchStatus(Context context, Schedule schedule) {
		TaskStore.getInstance(context);
		int status = schedule.status == TaskStatus.DONE ? TaskStatus.UNDONE : TaskStatus.DONE;
		return TodoDatabaseHelper.getInstance().execSqlWithArgs("update tb_schedule set status=? where id=?",
				new Object[] { status, schedule.id });
	}

	/** Anchors the schedule's repeat rule on the picked day. */
	public void updateRepeat(Schedule schedule, Calendar calendar, DateInfo date) {
		schedule.repeat_day = date.getDay();
		schedule.repeat_month = date.getMonth();
		schedule.repeat_weekday = calendar.get(Calendar.DAY_OF_WEEK);
		schedule.repeat_week = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
	}

	/** The labels of a "[m1,m2]" remind value (minutes before the start), joined by commas. */
	public static String getRemindText(Context context, String remind) {
		StringBuilder text = new StringBuilder();
		for (String s : remind.replace("[", "").replace("]", "").split(",")) {
			for (int i = 0; i < RemindPopup.MINUTES.length; i++) {
				if (s.trim().equals(String.valueOf(RemindPopup.MINUTES[i]))) {
					text.append(text.length() == 0 ? "" : ",").append(context.getString(RemindPopup.LABELS[i]));
				}
			}
		}
		return text.toString();
	}
}
