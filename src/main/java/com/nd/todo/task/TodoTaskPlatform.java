package com.nd.todo.task;

import android.content.Context;

import com.nd.todo.task.business.MainPro;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;

/**
 * Facade: every call goes to the MainPro singleton for the given context.
 */
public class TodoTaskPlatform {
	private static TodoTaskPlatform instance = null;

	private TodoTaskPlatform() {
	}

	public static TodoTaskPlatform getInstance() {
		if (instance == null)
			instance = new TodoTaskPlatform();
		return instance;
	}

	public int saveTask(Context context, Task task, String executor_name) {
		// The first call through any method creates MainPro and opens the database. Later calls
		// reuse it whatever context they pass.
		return MainPro.getInstance(context).saveTask(task, executor_name);
	}

	public int updateTask(Context context, Task task) {
		return MainPro.getInstance(context).updateTask(task);
	}

	/**
	 * 删除一条任务
	 * 
	 * @param context
	 * @param task
	 */
	public int deleteTask(Context context, Task task) {
		return MainPro.getInstance(context).deleteTask(task);
	}

	/**
	 * 查询日期范围内的任务
	 * 
	 * @param context
	 *            上下文
	 * @param userID
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param almanacDate
	 *            农历时间串
	 * @param gregorianDate
	 *            公历时间串
	 */
	public ArrayList<Task> getTasksInRange(Context context, String userID,
			String startDate, String endDate, String almanacDate,
			String gregorianDate) {
		return MainPro.getInstance(context).getTasksInRange(userID, startDate, endDate, almanacDate,
				gregorianDate);
	}

	/**
	 * 查询当天的重复任务
	 * 
	 * @param context
	 * @param userID
	 *            用户ID
	 * @param startDate
	 * @param endDate
	 *            当前选取的日期，结束时间在这一天的任务不查询
	 * @param almanacDate
	 *            农历时间串
	 * @param gregorianDate
	 *            公历时间串
	 */
	public ArrayList<Task> getTasksOnDate(Context context, String userID,
			String startDate, String endDate, String almanacDate,
			String gregorianDate) {
		// Arguments pass through in the same order. endDate excludes tasks ending that day,
		// almanacDate is the lunar string and gregorianDate the Gregorian one.
		return MainPro.getInstance(context).getTasksOnDate(userID, startDate, endDate,
				almanacDate, gregorianDate);
	}

	/**
	 * 按过滤条件获取任务
	 * @param context
	 * @param uid
	 * @param filterType
	 */
	public ArrayList<Task> getTasksByFilter(Context context, String uid,
			int filterType) {
		// filterType 1 = not done, 2 = done, 3 = overdue and not done. Any other value adds no
		// status filter.
		return MainPro.getInstance(context).getTasksByFilter(uid, filterType);
	}

	/**
	 * 按日统计日期范围内非重复任务的数量
	 * 
	 * @param context
	 * @param uid
	 * @param startDate
	 * @param endDate
	 * @param taskStats
	 *            统计结果
	 */
	public void loadDayTaskStats(Context context, String uid,
			String startDate, String endDate, ArrayList<DayTaskInfo> taskStats) {
		// Results are appended to taskStats, not replacing its contents.
		MainPro.getInstance(context).loadDayTaskStats(uid, startDate, endDate, taskStats);
	}

	/**
	 * 返回有农历或公历重复的任务。
	 * @param context 上下文
	 */
	public ArrayList<CalendarBusiness> getCalendarBusinessList(Context context,String uid) {
		return MainPro.getInstance(context).getCalendarBusinessList(uid);
	}

	/**
	 * 修改任务的用户ID，对于修改前用户ID为空的任务 统一修改成当前登录的用户ID
	 */
	public void fillEmptyUid(Context context,String uid){
		// Only tasks whose uid is empty or NULL receive uid.
		MainPro.getInstance(context).fillEmptyUid(uid);
	}

	/**
	 * 将uid替换成newUid
	 * @param oldUid
	 * @param newUid
	 */
	public void replaceUid(Context context, String oldUid, String newUid){
		MainPro.getInstance(context).replaceUid(oldUid, newUid);
	}
	
	/**
	 * 将uid的值设置为"",对于修改前用户ID为此uid的任务 统一修改成""
	 * @param ouid
	 */
	public void clearUid(Context context,String ouid) {
		MainPro.getInstance(context).clearUid(ouid);
	}

	public ArrayList<Task> getAlwaysShownTasks(Context context,String uid) {
		return MainPro.getInstance(context).getAlwaysShownTasks(uid);
	}

}
