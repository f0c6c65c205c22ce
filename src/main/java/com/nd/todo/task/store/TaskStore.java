/*
 * Serves as a single shared access point for reading and writing tasks (tb_task) and schedules
 * (tb_schedule) in the app's local database. Simple add, update, move and delete calls pass
 * straight to TaskDao or ScheduleDao. The query methods build raw SQL strings, scoped either to
 * one logged-in user id or to unowned rows (uid=''), and hand them to the DAOs. loadDailyCounts
 * and the count and ownership methods go through the opened DbCallback directly. getInstance must
 * run first, since its constructor loads the error strings and opens the database.
 */
package com.nd.todo.task.store;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nd.todo.util.CommonUtils;
import com.nd.rj.common.db.DbCallback;
import com.nd.todo.task.dao.ScheduleDao;
import com.nd.todo.task.dao.TaskDao;
import com.nd.todo.task.entity.DailyCount;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.TaskItem;
import com.nd.todo.task.storage.TodoDatabaseHelper;
import com.nd.todo.util.AppConstants;
import com.nd.todo.util.ErrorStringLoader;

import java.util.ArrayList;

public class TaskStore {
	/**
	 * Created lazily by the first getInstance call and returned unchanged afterwards.
	 */
	private static TaskStore instance = null;
	private Context appContext;
	/**
	 * Used directly for the raw count queries and ownership updates, alongside the DAO singletons.
	 */
	private DbCallback dbHelper = null;

	private TaskStore(Context appContext) {
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold a shorter-lived context.
		this.appContext = appContext.getApplicationContext();
		this.dbHelper = TodoDatabaseHelper.getInstance();
		this.dbHelper.openDatabase(this.appContext, null); // 打开数据库
	}

	/**
	 * Only the first call uses appContext; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static TaskStore getInstance(Context appContext) {
		if (instance == null) {

			ErrorStringLoader.loadErrorStrings(appContext);
			instance = new TaskStore(appContext);

		}
		return instance;
	}

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each quote so a value can sit inside a '...' SQL literal, e.g. O'Neil becomes
		// O''Neil; null stays null, which String.format then prints as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 向数据库中添加任务
	 */
	public int addTask(Task task, String uapId) {
		return TaskDao.getInstance().insertTask(task, uapId);
	}

	/**
	 * 向数据库中添加日程
	 */
	public int addSchedule(Schedule schedule, String uapId) {
		return ScheduleDao.getInstance().insertSchedule(schedule, uapId);
	}

	public int updateTask(Task task) {
		return TaskDao.getInstance().updateTask(task);
	}

	public int updateSchedule(Schedule schedule) {
		return ScheduleDao.getInstance().updateSchedule(schedule);
	}

	public void moveSchedules(Context cxt, String guid, String localId) {
		ScheduleDao.getInstance().changeUid(guid, localId);
	}

	public int deleteSchedule(Schedule schedule) {
		return ScheduleDao.getInstance().deleteSchedule(schedule);
	}

	public int deleteTask(Task task) {
		return TaskDao.getInstance().deleteTask(task);
	}

	/**
	 * status picks an extra filter (1, 2 or 3); any other value adds none. With a user id, rows
	 * must have that id as uid, executor and reportor, and equal oapid columns, where null counts
	 * as ''. With no id, only unowned uid='' rows match. Rows in stateError are always excluded,
	 * and results come back ordered by endtime.
	 */
	public ArrayList<Task> queryTasksByStatus(String uapId, int status) {
		String strWhereTask = "";
		switch (status) {
		case 1:
			strWhereTask += " and status!=" + AppConstants.StatusCodes.stateNew; // 正在进行
			break;
		case 2:
			strWhereTask += " and status=" + AppConstants.StatusCodes.stateNew; // 未开始
			break;
		case 3:
			// Case 3 compares endtime with the device's local current time, so rows ending exactly
			// now count as past.
			strWhereTask += " and julianday(datetime(endtime)) <= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))  "
					+ "and status!=" + AppConstants.StatusCodes.stateNew; // 过期
			break;
		default:
			break;
		}
		String strSql = "";
		if (uapId != null && !uapId.equals(""))
			strSql = String
					.format(
							"select * from tb_task where uid='%s' and executor_uapid='%s' "
									+ " and reportor_uapid='%s' "
									+ strWhereTask
									+ " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') "
									+ " and status!=%d order by endtime asc",
							escapeSql(uapId), escapeSql(uapId), escapeSql(uapId), AppConstants.StatusCodes.stateError);
		else
			strSql = "select * from tb_task where uid='' and status!="
					+ AppConstants.StatusCodes.stateError + strWhereTask + "  order by endtime asc";
		return TaskDao.getInstance().queryTasks(strSql);

	}

	/**
	 * Same filter rules as queryTasksByStatus, applied to tb_schedule and its end column instead
	 * of endtime.
	 */
	public ArrayList<Schedule> querySchedulesByStatus(String uapId, int status) {
		String strWhereTask = "";
		switch (status) {
		case 1:
			strWhereTask += " and status!=" + AppConstants.StatusCodes.stateNew; // 正在进行
			break;
		case 2:
			strWhereTask += " and status=" + AppConstants.StatusCodes.stateNew; // 未开始
			break;
		case 3:
			strWhereTask += " and julianday(datetime(end)) <= julianday(datetime(CURRENT_TIMESTAMP,'localtime')) "
					+ " and status!=" + AppConstants.StatusCodes.stateNew; // 过期
			break;
		default:
			break;
		}
		String strSql = "";
		if (uapId != null && !uapId.equals(""))
			strSql = String
					.format(
							"select * from tb_schedule where uid='%s' and executor_uapid='%s' "
									+ " and reportor_uapid='%s' "
									+ strWhereTask
									+ " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') "
									+ " and status!=%d order by end asc",
							escapeSql(uapId), escapeSql(uapId), escapeSql(uapId), AppConstants.StatusCodes.stateError);
		else
			strSql = "select * from tb_schedule where uid='' and status!="
					+ AppConstants.StatusCodes.stateError + strWhereTask + "  order by end asc";
		return ScheduleDao.getInstance().queryByWhere(strSql);
	}

	// 查询当天任务
	public ArrayList<Task> queryTasksByDate(String uapid, String startTimeOfDay, String endTimeOfDay, String startTimeOfLunarAndSolar) {
		// Takes the text after the first 月 character, e.g. "X月Y" gives "Y". If there is no 月,
		// indexOf returns -1 and substring(0) keeps the whole string.
		String day = startTimeOfLunarAndSolar.substring(startTimeOfLunarAndSolar.indexOf("月")+1);
		String strSql = "";
		// Keeps repeating rows whose end date differs from the end date of endTimeOfDay. Repeat
		// type 1 must match the full startTimeOfLunarAndSolar string, while types 2 and 3 match
		// only the day suffix. Rows whose almanac_repeat_type is not 1, 2 or 3 never match here.
		if (uapid != null && !uapid.equals(""))
			strSql = String
					.format(
							"select * from tb_task where uid='%s'  and executor_uapid='%s' "
									+ "and reportor_uapid='%s'  and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') AND (" +
									"       julianday(date('%s')) != julianday(date(endtime)) ) "
									+ " AND ((almanac_repeat_type = 1 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 2 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 3 " + " AND almanac_repeat_date = '%s'))"
									+ "and status!=%d order by endtime asc ", escapeSql(uapid), escapeSql(uapid),
							escapeSql(uapid), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		else { // 未登录时的全部任务
			// The logged-out form drops the three user columns and the oapid check, but keeps the
			// same date and repeat conditions and the same argument order minus the ids.
			strSql = String
					.format(
							"select * from tb_task where uid='' AND ("
									+ "       julianday(date('%s')) != julianday(date(endtime)) ) "
									+ " AND ((almanac_repeat_type = 1 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 2 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 3 " + " AND almanac_repeat_date = '%s'))"
									+ "and status!=%d order by endtime asc ", escapeSql(endTimeOfDay),
									escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		}

		return TaskDao.getInstance().queryTasks(strSql);
	}

	// 查询当天日程
	public ArrayList<Schedule> querySchedulesByDate(String uapid, String startTimeOfDay, String endTimeOfDay, String startTimeOfLunarAndSolar) {
		// Mirrors queryTasksByDate against tb_schedule, using its end column.
		String day = startTimeOfLunarAndSolar.substring(startTimeOfLunarAndSolar.indexOf("月")+1);
		String strSql = "";
		if (uapid != null && !uapid.equals(""))
			strSql = String
					.format(
							"select * from tb_schedule where uid='%s'  and executor_uapid='%s' "
									+ "and reportor_uapid='%s'  and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') AND ("
									+ "       julianday(date('%s')) != julianday(date(end)) ) "
									+ " AND ((almanac_repeat_type = 1 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 2 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 3 " + " AND almanac_repeat_date = '%s'))"
									+ "and status!=%d order by end asc ", escapeSql(uapid), escapeSql(uapid),
									escapeSql(uapid), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day),
									AppConstants.StatusCodes.stateError);
		else { // 未登录时的全部任务
			strSql = String
					.format(
							"select * from tb_schedule where uid='' AND ("
									+ "       julianday(date('%s')) != julianday(date(end)) ) "
									+ " AND ((almanac_repeat_type = 1 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 2 "
									+ " AND almanac_repeat_date = '%s') "
									+ " OR (almanac_repeat_type = 3 " + " AND almanac_repeat_date = '%s'))"
									+ "and status!=%d order by end asc ", escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		}
		return ScheduleDao.getInstance().queryByWhere(strSql);
	}


	// 查询循环任务
	public ArrayList<Task> queryRepeatingTasks(String uapid, String startTimeOfDay, String endTimeOfDay, String startTimeOfLunarAndSolar) {
		// Same day-suffix extraction as queryTasksByDate.
		String day = startTimeOfLunarAndSolar.substring(startTimeOfLunarAndSolar.indexOf("月")+1);
		String strSql = "";
		// Matches two kinds of rows. The first is almanac_repeat_type 0 rows whose endtime date
		// lies between the dates of startTimeOfDay and endTimeOfDay, inclusive. The second is rows
		// of types 1 to 3 whose repeat date matches, but only when the target day is today or
		// later, or is on or after the row's own end date. The argument order (end, start, end,
		// end, full string, day, day, status) must follow the placeholders.
		if (uapid != null && !uapid.equals(""))
			strSql = String.format("select * from tb_task where uid='%s'  and executor_uapid='%s' and reportor_uapid='%s'  and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'')" +
					" AND (           (almanac_repeat_type=0 AND julianday(date('%s')) - julianday(date(endtime)) >= 0 AND julianday(date('%s')) - julianday(date(endtime)) <= 0 )" +
					"          OR(            (julianday(date('%s')) -julianday(DATETIME('NOW','LOCALTIME')) >= 0 OR julianday(date('%s')) -julianday(date(endtime)) >= 0 )" +
					"            AND ( (almanac_repeat_type=1 AND almanac_repeat_date='%s') OR (almanac_repeat_type=2 AND almanac_repeat_date='%s') OR (almanac_repeat_type=3 AND almanac_repeat_date='%s'))" +
					"                                )         )  and status!=%d order by endtime asc ", escapeSql(uapid), escapeSql(uapid), escapeSql(uapid), escapeSql(endTimeOfDay), escapeSql(startTimeOfDay), escapeSql(endTimeOfDay), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		else { // 未登录时的全部任务
			// The unowned-row variant takes the same eight arguments after dropping the three user
			// ids.
			strSql = String.format("select * from tb_task where uid='' AND (           (almanac_repeat_type=0 AND julianday(date('%s')) - julianday(date(endtime)) >= 0 AND julianday(date('%s')) - julianday(date(endtime)) <= 0 )"
							+ "          OR(            (julianday(date('%s')) -julianday(DATETIME('NOW','LOCALTIME')) >= 0 OR julianday(date('%s')) -julianday(date(endtime)) >= 0 )"
							+ "            AND ((almanac_repeat_type=1 AND almanac_repeat_date='%s') OR (almanac_repeat_type=2 AND almanac_repeat_date='%s') OR (almanac_repeat_type=3 AND almanac_repeat_date='%s'))"
							+ "                                )         )  and status!=%d order by endtime asc ",
							escapeSql(endTimeOfDay), escapeSql(startTimeOfDay), escapeSql(endTimeOfDay), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		}
		return TaskDao.getInstance().queryTasks(strSql);
	}

	// 查询循环日程
	public ArrayList<Schedule> queryRepeatingSchedules(String uapid, String startTimeOfDay, String endTimeOfDay, String startTimeOfLunarAndSolar) {
		// Mirrors queryRepeatingTasks for tb_schedule, using the end column.
		String day = startTimeOfLunarAndSolar.substring(startTimeOfLunarAndSolar.indexOf("月")+1);
		String strSql = "";
		if (uapid != null && !uapid.equals(""))
			strSql = String.format("select * from tb_schedule where uid='%s'  and executor_uapid='%s' and reportor_uapid='%s'  and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'')"
					+ " AND (           (almanac_repeat_type=0 AND julianday(date('%s')) - julianday(date(end)) >= 0 AND julianday(date('%s')) - julianday(date(end)) <= 0 )"
					+ "          OR(            (julianday(date('%s')) -julianday(DATETIME('NOW','LOCALTIME')) >= 0 OR julianday(date('%s')) -julianday(date(end)) >= 0 )"
					+ "            AND ((almanac_repeat_type=1 AND almanac_repeat_date='%s') OR (almanac_repeat_type=2 AND almanac_repeat_date='%s') OR (almanac_repeat_type=3 AND almanac_repeat_date='%s'))"
					+ "                                )         )  and status!=%d order by end asc ", escapeSql(uapid), escapeSql(uapid), escapeSql(uapid), escapeSql(endTimeOfDay), escapeSql(startTimeOfDay), escapeSql(endTimeOfDay), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		else { // 未登录时的全部任务
			strSql = String.format("select * from tb_schedule where uid='' AND (           (almanac_repeat_type=0 AND julianday(date('%s')) - julianday(date(end)) >= 0 AND julianday(date('%s')) - julianday(date(end)) <= 0 )"
					+ "          OR(           (julianday(date('%s')) -julianday(DATETIME('NOW','LOCALTIME')) >= 0 OR julianday(date('%s')) -julianday(date(end)) >= 0 )"
					+ "            AND ((almanac_repeat_type=1 AND almanac_repeat_date='%s') OR (almanac_repeat_type=2 AND almanac_repeat_date='%s') OR (almanac_repeat_type=3 AND almanac_repeat_date='%s'))"
					+ "                                )         )  and status!=%d order by end asc ",
					escapeSql(endTimeOfDay), escapeSql(startTimeOfDay), escapeSql(endTimeOfDay), escapeSql(endTimeOfDay), escapeSql(startTimeOfLunarAndSolar), escapeSql(day), escapeSql(day), AppConstants.StatusCodes.stateError);
		}
		return ScheduleDao.getInstance().queryByWhere(strSql);
	}


	/**
	 * Appends one DailyCount per calendar day of non-error, almanac_repeat_type 0 rows whose end
	 * date falls between strFrom and strTo. The bounds are compared as 'YYYY-MM-DD' strings, so
	 * they need that format. The list is not cleared first, so entries already in it take part in
	 * the schedule merge below.
	 */
	public void loadDailyCounts(String uid, String strFrom, String strTo, ArrayList<DailyCount> dailyCounts) {

		// The %Y, %m and %d here are SQLite strftime codes inside a plain concatenated string, not
		// Java format placeholders; only the between clause goes through String.format. timeout
		// counts rows that are not stateNew and whose end time is at or before local now.
		String strSqlTask = "select cast(strftime('%Y', endtime) as int) as dy,cast(strftime('%m', endtime) as int) as dm,cast(strftime('%d', endtime) as int) as dt, count(1) as cnt,"
				+ "  sum(case when (status != "
				+ AppConstants.StatusCodes.stateNew
				+ " and julianday(datetime(endtime))  <= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))) then 1 else 0 end) as timeout "
				+ " from tb_task where status != "
				+ AppConstants.StatusCodes.stateError
				+ " and strftime('%Y-%m-%d', endtime) "
				+ String.format(" between '%s' and '%s' ", escapeSql(strFrom), escapeSql(strTo))
				+ "and almanac_repeat_type = 0";
		if (!TextUtils.isEmpty(uid)) { // 登录状态
			strSqlTask += String
					.format(
							" and uid='%s' and executor_uapid='%s' and reportor_uapid='%s' ", escapeSql(uid), escapeSql(uid), escapeSql(uid));
			strSqlTask += " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') ";
		} else {
			// 未登录状态
			strSqlTask += " and uid='' ";
		}
		// Grouping by the integer year, month and day gives at most one row per date per table.
		strSqlTask += " group by dy,dm,dt ";

		Cursor cur = dbHelper.query(strSqlTask);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					DailyCount dc = new DailyCount();
					// The column indexes 0 to 4 follow the select order dy, dm, dt, cnt, timeout.
					dc.year = cur.getInt(0);
					dc.month = cur.getInt(1);
					dc.day = cur.getInt(2);
					dc.count = cur.getInt(3);
					dc.timeout = cur.getInt(4);
					dailyCounts.add(dc);
				}
			} finally {
				// Closing in finally releases the cursor even if reading a row throws.
				cur.close();
			}
		}

		// Builds the same per-day aggregate for schedules, with the same scoping by user or by
		// unowned rows.
		String strSqlSchedule = "select cast(strftime('%Y', end) as int) as dy,cast(strftime('%m', end) as int) as dm,cast(strftime('%d', end) as int) as dt, count(1) as cnt,"
				+ "  sum(case when (status != "
				+ AppConstants.StatusCodes.stateNew
				+ " and julianday(datetime(end))  <= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))) then 1 else 0 end) as timeout "
				+ " from tb_schedule where status != "
				+ AppConstants.StatusCodes.stateError
				+ " and strftime('%Y-%m-%d', end) "
				+ String.format(" between '%s' and '%s' ", escapeSql(strFrom), escapeSql(strTo))
				+ "and almanac_repeat_type = 0";
		if (!TextUtils.isEmpty(uid)) { // 登录状态
			strSqlSchedule += String
					.format(
							" and uid='%s' and executor_uapid='%s' and reportor_uapid='%s' ", escapeSql(uid), escapeSql(uid), escapeSql(uid));
			strSqlSchedule += " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') ";
		} else {
			// 未登录状态
			strSqlSchedule += " and uid='' ";
		}
		strSqlSchedule += " group by dy,dm,dt ";

		Cursor cur2 = dbHelper.query(strSqlSchedule);
		if (cur2 != null) {
			try {
				while (cur2.moveToNext()) {
					boolean bSameDate = false;
					// Adds the schedule counts into every entry for the same date. For example, a
					// day with 2 tasks (1 timeout) and 3 schedules (0 timeout) ends with count 5
					// and timeout 1.
					for (DailyCount dc : dailyCounts) {
						if (dc.year == cur2.getInt(0)
								&& dc.month == cur2.getInt(1)
								&& dc.day == cur2.getInt(2)) {
							dc.count += cur2.getInt(3);
							dc.timeout += cur2.getInt(4);
							bSameDate = true;
						}
					}

					// Dates that have schedules but no task entry get a new DailyCount appended
					// after the task entries.
					if (!bSameDate) {
						DailyCount dc = new DailyCount();
						dc.year = cur2.getInt(0);
						dc.month = cur2.getInt(1);
						dc.day = cur2.getInt(2);
						dc.count = cur2.getInt(3);
						dc.timeout = cur2.getInt(4);
						dailyCounts.add(dc);
					}
				}
			} finally {
				cur2.close();
			}
		}
		Log.e("cur2", "" + cur2);

	}

	// 查询循环项（任务和日程）
	public ArrayList<TaskItem> queryRepeatItems(String uapid) {
		ArrayList<TaskItem> items = new ArrayList<TaskItem>();
		String strSql = "select *  from tb_task where status != "
				+ AppConstants.StatusCodes.stateError
				+ " and almanac_repeat_type != 0 ";
		// Uses the same scoping as the other queries: the three user columns plus equal oapids
		// when logged in, and uid='' otherwise.
		if (!TextUtils.isEmpty(uapid)) { // 登录状态
			strSql += String
					.format(
							" and uid='%s' and executor_uapid='%s' and reportor_uapid='%s' ", escapeSql(uapid), escapeSql(uapid), escapeSql(uapid));
			strSql += " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') ";
		} else {
			// 未登录状态
			strSql += " and uid='' ";
		}
		strSql += " order by endtime asc";
		items.addAll(TaskDao.getInstance().queryTasks(strSql));

		strSql = "select *  from tb_schedule where status != "
				+ AppConstants.StatusCodes.stateError
				+ " and almanac_repeat_type != 0 ";
		if (!TextUtils.isEmpty(uapid)) { // 登录状态
			strSql += String
					.format(
							" and uid='%s' and executor_uapid='%s' and reportor_uapid='%s' ", escapeSql(uapid), escapeSql(uapid), escapeSql(uapid));
			strSql += " and ifnull(reportor_oapid,'')=ifnull(executor_oapid,'') ";
		} else {
			// 未登录状态
			strSql += " and uid='' ";
		}
		strSql += " order by end asc";
		items.addAll(ScheduleDao.getInstance().queryByWhere(strSql));

		return items;
	}

	/**
	 * Gives every unowned task (uid='') to uapid as its uid, executor and reportor. The values are
	 * bound through ? placeholders, so they need no escaping. Schedules are not touched.
	 */
	public void reassignUnownedTasks(String uapid) {
		String sql = "update tb_task set uid=?, executor_uapid=?, reportor_uapid=? where uid='' ";
		dbHelper.execSqlWithArgs(sql, new Object[] { uapid, uapid, uapid });
	}

	/**
	 * Returns the number of tb_task rows owned by userId, or -1 when the query yields no cursor or
	 * no row. The finally block closes the cursor even on the early return.
	 */
	public int countTasksForUser(String userId) {
		Cursor cursor = null;
		try {
			String qrycondition = " WHERE uid='" + escapeSql(userId) + "'";
			cursor = dbHelper.query("SELECT COUNT(uid) FROM tb_task "
					+ qrycondition);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
		} finally {
			CommonUtils.closeCursor(cursor);
		}
		return -1;
	}

	public void transferTasks(String fromUserId, String toUserId) {
		// Both 0 and the -1 failure value skip the update, so it runs only when the source user
		// owns at least one task.
		if (countTasksForUser(fromUserId) > 0) {
			// Moves ownership of all of fromUserId's tasks to toUserId, setting executor and
			// reportor to the same id.
			String sql = "update tb_task set uid=?, executor_uapid=?, reportor_uapid=? where uid=?";
			dbHelper.execSqlWithArgs(sql, new Object[] { toUserId, toUserId,
					toUserId, fromUserId });
		}
	}


	/**
	 * 将与退出用户有关的任务的用户信息清空
	 *
	 * @param uid
	 *            注销登陆用户
	 */
	public void clearTaskOwner(String uid) {
		// Resetting the three columns to '' makes these rows match the logged-out queries, which
		// select uid=''.
		String strUpdateTask = "update tb_task set uid='', executor_uapid='', reportor_uapid='' where uid=? ";
		dbHelper.execSqlWithArgs(strUpdateTask, new Object[] { uid });
	}

	/**
	 * 将与退出用户有关的日程的用户信息清空
	 *
	 * @param uid
	 *            注销登陆用户
	 */
	public void clearScheduleOwner(String uid) {
		// Does the same reset for tb_schedule, so a logout call needs both this method and
		// clearTaskOwner.
		String strUpdateTask = "update tb_schedule set uid='', executor_uapid='', reportor_uapid='' where uid=? ";
		dbHelper.execSqlWithArgs(strUpdateTask, new Object[] { uid });
	}

}
