/*
 * Wraps the to-do library's TaskManager for the calendar. Calls resolve the current login uid and
 * pass tasks and schedules to that library, and list methods merge both kinds into one TaskItem
 * list. Saves and completions branch on whether an entry is a Task or a Schedule and record
 * analytics events. The month and range loaders fill containers supplied by the caller with
 * DailyCount records. Apart from the lazily created singleton, the class keeps no state.
 */
package com.ralrazo.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.CalendarUtils;
import com.nd.todo.task.entity.DailyCount;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.TaskItem;
import com.nd.todo.util.AppConstants;

import java.util.ArrayList;
import java.util.Date;

public class TaskManager {
	private static TaskManager	instance;
	
	private TaskManager(){}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized TaskManager getInstance(){
		if(instance == null) 
			instance = new TaskManager();
		return instance;
	}
	
	/**
	 * Returns null when LoginSdk reports no positive uid. Callers pass that null on to the library
	 * unchanged.
	 */
	private String getUid(Context ctx){
		long uid = LoginSdk.getCurrentUid();
		return uid > 0 ? Long.toString(uid) : null;
	}
	
	public String getAccountName(Context ctx) {
		return LoginSdk.getLoginKey();
	}
	
	/**
	 * An empty id means a new entry. When a user is logged in it gets the current uid as owner,
	 * executor and reporter, it is saved with the account name, and event 170302 is logged. A
	 * non-empty id is an edit: sync_state is reset to 0 before addTask or addSchedule, and event
	 * 170304 is logged. True means the library returned 0. Any other TaskItem type keeps -1 and
	 * returns false.
	 */
	public boolean saveEntry(Context ctx, TaskItem task) {
		int r = -1;
		if (task instanceof Task) {
			Task t = (Task) task;
			if (TextUtils.isEmpty(t.id)) {
				String uid = getUid(ctx);
				if (!TextUtils.isEmpty(uid)) {
					t.uid = uid;
					t.executor_uapid = uid;
					t.reportor_uapid = uid;
				}
				r = com.nd.todo.task.TaskManager.getInstance().saveTask(ctx, t, getAccountName(ctx));
				Analytics.submitEvent(ctx, 170302);
			}else {
				Analytics.submitEvent(ctx, 170304);
				t.sync_state = 0;
				r = com.nd.todo.task.TaskManager.getInstance().addTask(ctx, t);
			}
		} else if (task instanceof Schedule) {
			Schedule s = (Schedule) task;
			if (TextUtils.isEmpty(s.id)) {
				String uid = getUid(ctx);
				if (!TextUtils.isEmpty(uid)) {
					s.uid = uid;
					s.executor_uapid = uid;
					s.reportor_uapid = uid;
				}
				r = com.nd.todo.task.TaskManager.getInstance().saveSchedule(ctx, s, getAccountName(ctx));
				Analytics.submitEvent(ctx, 170302);
			}else {
				Analytics.submitEvent(ctx, 170304);
				s.sync_state = 0;
				r = com.nd.todo.task.TaskManager.getInstance().addSchedule(ctx, s);
			}
		}
		return 0 == r;
	}

	/**
	 * The lunar string is computed from minDate only and passed along with both bounds. Tasks come
	 * first in the merged list, then schedules.
	 */
	public ArrayList<TaskItem> listEntriesOnDate(Context ctx, String minDate, String maxDate) {
		Date date = CalendarUtils.parseDay(minDate);
		String lunardata = LunarDateUtil.getLunarDateString(new DateInfo(date));
		ArrayList<Task> tasks = com.nd.todo.task.TaskManager.getInstance().searchTasks(ctx, getUid(ctx), minDate, maxDate, lunardata);
		ArrayList<Schedule> schedules = com.nd.todo.task.TaskManager.getInstance().searchSchedules(ctx, getUid(ctx), minDate, maxDate, lunardata);
		ArrayList<TaskItem> taskItems = new ArrayList<TaskItem>();
		taskItems.addAll(tasks);
		taskItems.addAll(schedules);
		return taskItems;
	}

	/**
	 * Same merge as listEntriesOnDate, but through the library's listTasksBetween and
	 * listSchedulesBetween.
	 */
	public ArrayList<TaskItem> listEntriesInRange(Context ctx, String minDate, String maxDate) {
		Date date = CalendarUtils.parseDay(minDate);
		String lunardata = LunarDateUtil.getLunarDateString(new DateInfo(date));
		ArrayList<Task> tasks = com.nd.todo.task.TaskManager.getInstance().listTasksBetween(ctx, getUid(ctx), minDate, maxDate, lunardata);
		ArrayList<Schedule> schedules = com.nd.todo.task.TaskManager.getInstance().listSchedulesBetween(ctx, getUid(ctx), minDate, maxDate, lunardata);

		ArrayList<TaskItem> taskItems = new ArrayList<TaskItem>();
		taskItems.addAll(tasks);
		taskItems.addAll(schedules);
		return taskItems;
	}
	
	/**
	 * True when the library's update or delete returned 0. Event 170303 is logged on every call,
	 * including for an unknown TaskItem type, which returns false.
	 */
	public boolean completeEntry(Context ctx, TaskItem task) {
		int r = -1;
		if (task instanceof Task) {
			Task t = (Task) task;
			// entries known to the server are marked and synced, local-only ones are deleted
			if (!TextUtils.isEmpty(t.sid)) {
				t.status = AppConstants.StatusCodes.stateError;
				t.sync_state = 0;
				r = com.nd.todo.task.TaskManager.getInstance().addTask(ctx, t);
			}else {
				r = com.nd.todo.task.TaskManager.getInstance().deleteTask(ctx, t);
			}
		} else if (task instanceof Schedule) {
			Schedule s = (Schedule) task;
			if (!TextUtils.isEmpty(s.sid)) {
				s.status = AppConstants.StatusCodes.stateError;
				s.sync_state = 0;
				r = com.nd.todo.task.TaskManager.getInstance().addSchedule(ctx, s);
			} else {
				r = com.nd.todo.task.TaskManager.getInstance().deleteSchedule(ctx, s);
			}
		}
		Analytics.submitEvent(ctx, 170303);
		return 0 == r;
	}
	
	/**
	 * task_state goes to the paged queries for both kinds, and tasks come before schedules in the
	 * result.
	 */
	public ArrayList<TaskItem> listEntriesByStatus(Context ctx, int task_state) {
		ArrayList<Task> tasks = com.nd.todo.task.TaskManager.getInstance().listTasksByPage(ctx, getUid(ctx), task_state);
		ArrayList<Schedule> schedules = com.nd.todo.task.TaskManager.getInstance().listSchedulesByPage(ctx, getUid(ctx), task_state);
		
		ArrayList<TaskItem> taskItems = new ArrayList<TaskItem>();
		taskItems.addAll(tasks);
		taskItems.addAll(schedules);
		return taskItems;
	}

	/**
	 * The map is cleared first, so it stays empty if loading fails. Each count is keyed by
	 * year*10000+month*100+day, so month 3 day 9 adds 309 to year*10000. Returns true only when at
	 * least one day was filled. Exceptions are printed and return false.
	 */
	public boolean loadMonthMarks(Context ctx, int year, int month, SparseArray<DailyCount> dailyCounts) {
		boolean ok = false;
		try {
			dailyCounts.clear();
			String startDate, endDate;
			// month <= 0 loads the whole year
			if(month > 0){
				startDate = String.format("%04d-%02d-01", year, month);
				// The end bound is day 31 for every month, whatever the month's length.
				endDate = String.format("%04d-%02d-31", year, month);
			}else {
				startDate = year + "-01-01";
				endDate = year + "-12-31";
			}
			ArrayList<DailyCount> counts = new ArrayList<DailyCount>();
			com.nd.todo.task.TaskManager.getInstance().updateTaskSchedules(ctx, getUid(ctx), startDate, endDate, counts);
			for(DailyCount c: counts){
				c.dateKey = c.year * 10000 + c.month * 100 + c.day;
				dailyCounts.put(c.dateKey, c);
			}
			// Only the temporary list is emptied; the DailyCount objects remain in dailyCounts.
			counts.clear();
			ok = dailyCounts.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}
	
	/**
	 * records is not cleared here, and true means it is non-empty after the library call. Dates
	 * are formatted as zero-padded year-month-day strings.
	 */
	public boolean loadRangeItems(Context ctx, DateInfo sdate, DateInfo edate, ArrayList<DailyCount> records) {
		boolean ok = false;
		try {
			String startDate = sdate.getDateTime("%04d-%02d-%02d");
			String endDate = edate.getDateTime("%04d-%02d-%02d");
			com.nd.todo.task.TaskManager.getInstance().updateTaskSchedules(ctx, getUid(ctx), startDate, endDate, records);
			ok = records.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}
	
	/**
	 * Returns an empty list instead of the library's result when the library throws.
	 */
	public ArrayList<TaskItem> listAllEntries(Context ctx) {
		ArrayList<TaskItem> items = null;
		try {
			items = com.nd.todo.task.TaskManager.getInstance().listTasks(ctx, getUid(ctx));
		} catch (Exception e) {
			e.printStackTrace();
			items = new ArrayList<TaskItem>();
		}
		return items;
	}

	/**
	 * The numeric id is passed to removeTasks as its decimal string.
	 */
	public void removeTask(Context ctx, long id) {
		com.nd.todo.task.TaskManager.getInstance().removeTasks(ctx, Long.toString(id));
	}
	
	/**
	 * Deletes nothing itself: it passes id as the old uid and the current uid as the new one to
	 * changeUid and changeScheduleUid. When nobody is logged in, the new uid is null.
	 */
	public void removeEntity(Context ctx, long id) {
		com.nd.todo.task.TaskManager manager = com.nd.todo.task.TaskManager.getInstance();
		String oldId = Long.toString(id);
		String uid = getUid(ctx);
		manager.changeUid(ctx, oldId, uid);
		manager.changeScheduleUid(ctx, oldId, uid);
	}
	
	/**
	 * Removes schedules first, then tasks, for the uid given as id.
	 */
	public void removeEntityById(Context ctx ,long id) {
		com.nd.todo.task.TaskManager manager = com.nd.todo.task.TaskManager.getInstance();
		manager.deleteSchedulesByUid(ctx, Long.toString(id));
		manager.deleteTasksByUid(ctx, Long.toString(id));
	}
}
