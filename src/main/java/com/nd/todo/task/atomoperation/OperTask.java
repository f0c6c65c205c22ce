/*
 * Singleton operator for the TB_TASK table keyed by id: maps Task fields to columns for the
 * inherited insert and update, loads Task lists from SQL that MainPro builds, and deletes one task
 * by id.
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.todo.util.CommonUtils;
import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity._BaseClass;

import java.util.ArrayList;

public class OperTask extends OperBaseClass {

	private OperTask() {
		tableName = "TB_TASK";
		keyColumn = "id";
		dataBase = CfgDBHelper.getInstance();
	}

	private static OperTask instance;

	public static OperTask getInstance() {
		if (instance == null)
			instance = new OperTask();
		return instance;
	}

	/**
	 * Objects other than Task add no values, so update skips them; empty sid, name and create_time
	 * are left out, so an update keeps their stored values.
	 */
	protected void fillValues(_BaseClass _bc, ContentValues values) {
		if (_bc instanceof Task) {
			Task task = (Task) _bc;
			values.put("id", task.id);
			if (!TextUtils.isEmpty(task.sid)) {// sid为空时不写入
				values.put("sid", task.sid);
			}
			if (!TextUtils.isEmpty(task.name)) {
				values.put("name", task.name);
			}
			if (!TextUtils.isEmpty(task.create_time)) {
				values.put("create_time", task.create_time);
			}
			values.put("endtime", task.endtime);
			values.put("executor_name", task.executor_name);
			values.put("uid", task.uid);
			values.put("status", task.status);
			values.put("calendar_repeat_type", task.calendar_repeat_type);
			values.put("almanac_repeat_type", task.almanac_repeat_type);
			values.put("almanac_repeat_date", task.almanac_repeat_date);
			values.put("gregorian_repeat_type", task.gregorian_repeat_type);
			values.put("gregorian_repeat_date", task.gregorian_repeat_date);
			values.put("show_always", task.show_always);
		}
	}

	public int saveTask(Task task, String executor_name) {
		// task.id must be non-null; an empty id gets a UUID here, and executor_name replaces the
		// task's own only when non-empty.
		if (task.id.equals(""))
			task.id = CommonUtils.newUuid();
		if (executor_name != null && !executor_name.equals(""))
			task.executor_name = executor_name;
		return getInstance().insert(task);
	}

	public int updateTask(Task task) {
		return getInstance().update(task);
	}

	public ArrayList<Task> queryTasks(String sql) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		Cursor cursor = dataBase.query(sql);
		try {
			// Rows become Tasks in cursor order; if reading fails midway the rows read so far are
			// returned, and the cursor is closed either way.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Task task = new Task();
					task.LoadFormCursor(cursor);
					taskList.add(task);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeCursor(cursor);
		}
		return taskList;
	}

	public int deleteTask(Task task) {
		String sql = "DELETE FROM tb_task ";
		// Single quotes in the id are doubled so it stays one SQL literal; a null id becomes the
		// text null.
		String condition = " WHERE id='" + String.valueOf(task.id).replace("'", "''") + "'";
		sql += condition;
		return dataBase.execSql(sql);
	}

}
