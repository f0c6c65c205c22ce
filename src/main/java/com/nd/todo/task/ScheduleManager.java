package com.nd.todo.task;

import android.content.Context;
import android.database.Cursor;

import com.nd.rj.common.db.BaseDBHelper;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.task.store.TaskStore;
import com.nd.todo.util.AppConstants;
import com.nd.todo.util.CommonUtils;

import java.util.ArrayList;

/**
 * Reads the schedules of one user out of todo.db tb_schedule for the calendar and the reminders.
 * A user id of 0 or less names the signed-out rows (uid ''); deleted rows (status stateError) are
 * left out.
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

	/** Schedules without a repeat rule (repeat_type 0 or 1) that start in the "yyyy-MM" month. */
	public ArrayList<Schedule> getMonthSchedules(Context context, long uid, String month) {
		return query(context, "select * from tb_schedule where ifnull(uid,'')=? and status!=?"
				+ " and ifnull(repeat_type,0)<=1 and substr(start,1,7)=? order by start asc",
				owner(uid), String.valueOf(AppConstants.StatusCodes.stateError), month);
	}

	/** Repeating schedules (repeat_type 2..4) started by the end of the month and not ended before it. */
	public ArrayList<Schedule> getRepeatSchedules(Context context, long uid, String month) {
		return query(context, "select * from tb_schedule where ifnull(uid,'')=? and status!=?"
				+ " and repeat_type>1 and substr(start,1,7)<=?"
				+ " and (ifnull(repeat_end,'')='' or substr(repeat_end,1,7)>=?) order by start asc",
				owner(uid), String.valueOf(AppConstants.StatusCodes.stateError), month, month);
	}

	/** The user's schedule of that id, or null. */
	public Schedule getSchedule(Context context, String id, long uid) {
		ArrayList<Schedule> list = query(context,
				"select * from tb_schedule where id=? and ifnull(uid,'')=? and status!=?", id, owner(uid),
				String.valueOf(AppConstants.StatusCodes.stateError));
		return list.isEmpty() ? null : list.get(0);
	}

	private static String owner(long uid) {
		return uid > 0 ? String.valueOf(uid) : "";
	}

	/** Runs a SELECT over tb_schedule with bound values; TaskStore opens todo.db on first use. */
	static ArrayList<Schedule> query(Context context, String sql, String... args) {
		TaskStore.getInstance(context);
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		Cursor cursor = ((BaseDBHelper) TodoDatabaseHelper.getInstance()).rawQuery(sql, args);
		try {
			while (cursor != null && cursor.moveToNext()) {
				Schedule item = new Schedule();
				item.LoadFormCursor(cursor);
				list.add(item);
			}
		} finally {
			CommonUtils.closeCursor(cursor);
		}
		return list;
	}
}
