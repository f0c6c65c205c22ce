/*
 * Task business layer: a singleton on the application context that opens the shared CfgDBHelper
 * database once, passes save, update and delete to OperTask, and builds SQLite queries for
 * filtered, per-date, date-range, always-shown and repeating task lists plus per-day counts. Every
 * query is scoped to one user through appendUidCondition and skips deleted tasks. Literal values
 * are embedded through quote, while the uid updates use bound arguments.
 */
package com.nd.todo.task.business;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.common.Const;
import com.nd.todo.common.ToR;
import com.nd.todo.task.atomoperation.OperTask;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;

/**
 * 对任务的增删查改
 * 
 */
public class MainPro {
	private static MainPro instance = null;

	private Context context;

	private IDataBaseRef dataBase;

	private MainPro(Context context) {
		this.context = context.getApplicationContext();
		dataBase = CfgDBHelper.getInstance();
		// The database is opened once, here; every later query relies on it being open.
		dataBase.openDatabase(this.context, null);
	}

	public static MainPro getInstance(Context context){
		if(instance == null){
			ToR.init(context);
			instance = new MainPro(context);
		}
		return instance;
	}

	public int saveTask(Task task, String executor_name) {
		return OperTask.getInstance().saveTask(task, executor_name);
	}
	
	public int updateTask(Task task) {
		return OperTask.getInstance().updateTask(task);
	}

	public int deleteTask(Task task) {
		return OperTask.getInstance().deleteTask(task);
	}
	
	/**
	 * Lists a user's non-deleted tasks by status filter, earliest end time first. Example:
	 * filterType 2 and uid u1 give select * from tb_task where uid='u1' and status=2 and
	 * status!=-2 order by endtime asc.
	 */
	public ArrayList<Task> getTasksByFilter(String uid, int filterType) {
		StringBuilder sb = new StringBuilder();
		sb.append("select * from tb_task where ");
		appendUidCondition(sb,uid);
		sb.append(buildStatusCondition(filterType));
		sb.append(" and status!=").append(Const.STATUS.deleted);
		sb.append(" order by endtime asc");
		return OperTask.getInstance().queryTasks(sb.toString());

	}

	/**
	 * 查询当天的重复任务
	 * 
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
	public ArrayList<Task> getTasksOnDate(String userID, String startDate,
			String endDate, String almanacDate, String gregorianDate) {
		// Finds the user's repeating tasks that fall on the given lunar or Gregorian date string,
		// using the rules from the two build methods.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from tb_task where ");
		appendUidCondition(sb,userID);
		// 不查询结束时间在当天的任务
		sb.append(" AND ( julianday(date(").append(quote(endDate)).append(")) != julianday(date(endtime)) )");
		 
		sb.append(" AND (");
		sb.append(buildAlmanacRepeatCondition(almanacDate));//农历重复
		sb.append(" \tOR ");
		sb.append(buildGregorianRepeatCondition(gregorianDate));//公历重复
		sb.append(" )");
		sb.append(" and status!=").append(Const.STATUS.deleted);
		sb.append(" order by endtime asc");
		return OperTask.getInstance().queryTasks(sb.toString());
	}

	public ArrayList<Task> getAlwaysShownTasks(String userID) {

		StringBuilder sb=new StringBuilder("select * from tb_task where ");
		appendUidCondition(sb,userID);
		sb.append(" and show_always = ").append(1);
		sb.append(" and status!=").append(Const.STATUS.deleted).append(" order by endtime desc ");
		return OperTask.getInstance().queryTasks(sb.toString());
	}

	/**
	 * 查询日期范围内的任务
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param almanacDate
	 *            农历时间串
	 * @param gregorianDate
	 *            公历时间串
	 */
	public ArrayList<Task> getTasksInRange(String userID, String startDate, String endDate,
			String almanacDate, String gregorianDate) {
		// A task qualifies through its lunar or its Gregorian block; each accepts a non-repeating
		// task (type 0 or NULL) whose end day lies in startDate..endDate inclusive, or a task
		// repeating on the given date when endDate is after today or not before its end day.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from tb_task where ");
		appendUidCondition(sb,userID);
		sb.append(" and (");
		sb.append("   (((almanac_repeat_type = 0 or almanac_repeat_type is NULL) AND ");
		sb.append("            julianday(date(").append(quote(endDate)).append(" )) - julianday(date(endtime) ) >= 0 AND ");
		// Example: range 2020-03-01 to 2020-03-31 and a one-off task ending 2020-03-15: 31 - 15 >=
		// 0 and 1 - 15 <= 0 in day numbers, so it is kept.
		sb.append("            julianday(date(").append(quote(startDate)).append(" )) - julianday(date(endtime) ) <= 0) OR ");
		// date(endDate) is midnight while now carries the time of day, so an endDate equal to
		// today fails this alternative.
		sb.append("           ( (julianday(date(").append(quote(endDate)).append(" )) - julianday(DATETIME('NOW', 'LOCALTIME') ) >= 0 OR ");
		sb.append("              julianday(date(").append(quote(endDate)).append(" )) - julianday(date(endtime) ) >= 0) AND ");
		sb.append(buildAlmanacRepeatCondition(almanacDate));
		sb.append("               ) ) ");
		
		sb.append("   OR (((gregorian_repeat_type = 0 or gregorian_repeat_type is NULL) AND ");
		sb.append("            julianday(date(").append(quote(endDate)).append(" )) - julianday(date(endtime) ) >= 0 AND ");
		sb.append("            julianday(date(").append(quote(startDate)).append(" )) - julianday(date(endtime) ) <= 0) OR ");
		sb.append("           ( (julianday(date(").append(quote(endDate)).append(" )) - julianday(DATETIME('NOW', 'LOCALTIME') ) >= 0 OR ");
		sb.append("              julianday(date(").append(quote(endDate)).append(" )) - julianday(date(endtime) ) >= 0) AND ");
		sb.append(buildGregorianRepeatCondition(gregorianDate));
		sb.append("               ) ) ");
		sb.append("       )");
		sb.append(" and status != ").append(Const.STATUS.deleted);
		sb.append(" order by endtime asc;");
		return OperTask.getInstance().queryTasks(sb.toString());
	}

	/**
	 * 按日统计日期范围内非重复任务的数量
	 * 
	 * @param uid
	 * @param startDate
	 * @param endDate
	 * @param taskStats
	 *            统计结果
	 */
	public void loadDayTaskStats(String uid, String startDate,
			String endDate,ArrayList<DayTaskInfo> taskStats) {
		// Counts non-repeating, non-deleted tasks per end day in the range, with how many are
		// overdue (not done and ending at or before local now), appending one DayTaskInfo per day;
		// taskStats is not cleared first.
		StringBuilder sb = new StringBuilder();
		sb.append("select cast(strftime('%Y', endtime) as int) as dy,")
				.append("cast(strftime('%m', endtime) as int) as dm,")
				.append("cast(strftime('%d', endtime) as int) as dt, count(1) as cnt, ")
				.append(" sum(case when (status != ").append(Const.STATUS.done)
				.append(" and julianday(datetime(endtime)) ")
				.append(" <= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))")
				.append(") then 1 else 0 end) as timeout ")
				.append(" from tb_task")
				.append(" where status != ").append(Const.STATUS.deleted)
				.append(" and ").append("(strftime('%Y-%m-%d', endtime) ").append(" between ").append(quoteDateBound(startDate))
				.append(" and ").append(quoteDateBound(endDate)).append(" )")
				.append(" and")
				.append(" (almanac_repeat_type = 0 or almanac_repeat_type is NULL)").append(" and ").append("(gregorian_repeat_type = 0 or gregorian_repeat_type is NULL)")
				.append(" and ");
		appendUidCondition(sb,uid);
		sb.append(" group by dy,dm,dt ");

		Cursor cursor = dataBase.query(sb.toString());
		// A null cursor adds nothing; grouping gives one row per day, and with no ORDER BY the row
		// order is SQLite's.
		if (cursor != null) {
			try{
				while (cursor.moveToNext()) {
					DayTaskInfo dayTaskInfo = new DayTaskInfo();
					// Columns are read by position in select order. Example: two tasks ending
					// 2020-03-05, one done and one undone past due, give 2020, 3, 5, 2, 1.
					dayTaskInfo.year = cursor.getInt(0);
					dayTaskInfo.month = cursor.getInt(1);
					dayTaskInfo.day = cursor.getInt(2);
					dayTaskInfo.count = cursor.getInt(3);
					dayTaskInfo.overdue = cursor.getInt(4);
					taskStats.add(dayTaskInfo);
				}
			}finally{
				cursor.close();
			}
		}
	}

	/**
	 * Returns the user's non-deleted tasks that repeat by either calendar as Task elements,
	 * earliest end first, or an empty list. NULL != 0 is NULL in SQL, so a task needs a non-zero
	 * value in at least one type column.
	 */
	public ArrayList<CalendarBusiness> getCalendarBusinessList(String uid) {
		ArrayList bList = new ArrayList();
		StringBuilder sb=new StringBuilder("select *  from tb_task ");
		sb.append(" where status != ").append(Const.STATUS.deleted)
			.append(" and (almanac_repeat_type != 0 or gregorian_repeat_type != 0)")
			.append(" and ");
		appendUidCondition(sb,uid);
		sb.append(" order by endtime asc");
		ArrayList<Task> taskList = OperTask.getInstance().queryTasks(sb.toString());
		if(taskList != null && !taskList.isEmpty()){
			bList.addAll(taskList);
		}
		return bList;
	}

	public void fillEmptyUid(String uid) {
		// Gives uid to every task whose uid is empty or NULL; uid is passed as a bound argument.
		this.dataBase.execSqlWithArgs("update tb_task set uid=? where (uid = '' OR uid is NULL) ",new Object[]{uid});
	}
	
	public void replaceUid(String oldUid, String newUid){
		this.dataBase.execSqlWithArgs("update tb_task set uid=? where uid=?", new Object[]{newUid,oldUid});
	}

	/***
	 * 公历重复条件
	 * @param gregorianDate
	 */
	private String buildGregorianRepeatCondition(String gregorianDate) {
		// Types 2 and 3 compare the text after the first 月, type 1 the whole string; with no 月
		// indexOf gives -1, so the whole string is kept. Example: 12月25 matches type 1 on 12月25
		// and types 2, 3 on 25.
		String strStartDate = gregorianDate;
		strStartDate = strStartDate.substring(strStartDate.indexOf("月") + 1);
		StringBuilder sb = new StringBuilder();
		// Gregorian rules apply only where calendar_repeat_type = 1; the lunar rules require 0.
		sb.append(" ( calendar_repeat_type = 1 AND")
			.append(" ((gregorian_repeat_type = 1")
			.append("  AND gregorian_repeat_date = ").append(quote(gregorianDate)).append(")")
			.append("  OR (gregorian_repeat_type in (2,3)")
			.append("  AND gregorian_repeat_date = ").append(quote(strStartDate)).append(")))");
		return sb.toString();
	}

	/***
	 * 农历重复条件，闰月时同时匹配去掉“闰”字的日期
	 * @param almanacDate
	 */
	private String buildAlmanacRepeatCondition(String almanacDate) {
		
		String strStartDate = almanacDate;
		strStartDate = strStartDate.substring(strStartDate.indexOf("月") + 1);
		// Example: for 闰4月8, types 2 and 3 compare against 8.
		boolean isRunMonth = almanacDate.startsWith("闰");
		StringBuilder sb = new StringBuilder();
		sb.append(" ( calendar_repeat_type = 0 AND");
		sb.append(" ((almanac_repeat_type = 1");
		sb.append("  AND almanac_repeat_date ");
		if (!isRunMonth) {
			sb.append("= ").append(quote(almanacDate)).append(")");
		}else{
			// In a leap month, a type 1 date also matches almanacDate without its first character.
			String strMonth=almanacDate.substring(1);
			sb.append("in (").append(quote(almanacDate)).append(",").append(quote(strMonth)).append("))");
		}
		sb.append("  OR (almanac_repeat_type in (2,3)");
		sb.append("  AND almanac_repeat_date = ").append(quote(strStartDate)).append(")))");
		return sb.toString();
	}

	
	/**
	 * filterType 1 keeps unfinished tasks, 2 finished ones, 3 overdue unfinished ones; any other
	 * value returns an empty string, adding no status condition.
	 */
	private String buildStatusCondition(int filterType) {
		String condition = "";
		switch (filterType) {
		case 1:
			condition = " and status" + "!=" + Const.STATUS.done;
			break;
		case 2:
			condition = " and status" + "=" + Const.STATUS.done;
			break;
		case 3:
			// CURRENT_TIMESTAMP is UTC, so 'localtime' converts it before comparing with endtime
			// as stored.
			condition = " and julianday(datetime(endtime)) "
					+ "<= julianday(datetime(CURRENT_TIMESTAMP,'localtime'))  and status"
					+ "!=" + Const.STATUS.done;
			break;
		default:
			break;
		}
		return condition;
	}

	/**
	 * 将uid的值设置为"",对于修改前用户ID为此uid的任务 统一修改成""
	 * @param ouid
	 */
	public void clearUid(String ouid) {
		this.dataBase.execSqlWithArgs("update tb_task set uid='' where uid=? ",new Object[]{ouid});
	}
	
	private static String quote(String value) {
		// Doubles each single quote and wraps the value: it's becomes 'it''s'; null becomes the
		// literal 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private static String quoteDateBound(String value) {
		String v = value;
		// Strips one pair of surrounding quotes, so '2020-03-01' and 2020-03-01 both yield
		// '2020-03-01'; a lone quote is kept and escaped.
		if (v != null && v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
			v = v.substring(1, v.length() - 1);
		}
		return quote(v);
	}

	private void appendUidCondition(StringBuilder sb,String uid){
		// An empty or null uid selects ownerless tasks (empty or NULL uid); otherwise the uid is
		// matched with its single quotes doubled.
		if(!TextUtils.isEmpty(uid)){
			sb.append(" uid='").append(uid.replace("'", "''")).append("' ");
		}else{
			sb.append(" (uid = '' OR uid is NULL) ");			
		}
	}
}
