/*
 * Holds one to-do task as public fields whose names match the tb_task columns and JSON keys, so
 * the reflective loaders inherited from _BaseClass can fill them by name from a cursor row or a
 * JSON object, and TransToJson can write them back out. The constructor runs init first, so a
 * loader only overwrites the values it actually finds. The accessors implement the TaskItem and
 * CalendarBusiness contracts over these same fields.
 */
package com.nd.todo.task.entity;

import com.nd.todo.util.TaskDefaults;

public class Task extends _BaseClass implements TaskItem, CalendarBusiness {
	private static final long serialVersionUID = -3014624397699497800L;
	/**
	 * Primary key in tb_task, exposed through getNoteId; init sets it to "" rather than leaving it
	 * null.
	 */
	public String id;
	public String sid;

	/**
	 * 项目
	 */
	public String project;
	public int isstar;

	/**
	 * 优先级
	 */
	public int priority;
	public String name;
	public int type;
	public String endtime;
	public String remind;
	public String estimated;
	public String descript;
	public String executor_oapid;
	public String executor_uapid;
	public String reportor_oapid;
	public String reportor_uapid;
	public String executor_name;
	public String reportor_name;
	/**
	 * Declared double although the tb_task column is INTEGER; cursor loading reads it with
	 * getDouble, so a stored 50 arrives as 50.0.
	 */
	public double process;

	public int status;
	public String uid;
	public int action;
	public long version;
	public String create_time;

	public int sync_state;
	/**
	 * No tb_task column has this name, so LoadFormCursor never sets it and it stays 0 unless JSON
	 * or code assigns it.
	 */
	public int operation;

	/** 项目名字 */
	public String project_name;
	/** 任务冲突标识 */
	public int conflict_state;
	/** 编辑状态 */
	public int edit_state;
	/** 删除状态 */
	public int delete_state;
	/** 语音 */
	public String voice = "";
	public int is_remind = 0;
	public int hasother = 0;
	public String almanac_repeat_date;
	public int almanac_repeat_type;
	/**
	 * Like show_always and the gregorian fields, this has no tb_task column, so only JSON loading
	 * or the setter fills it.
	 */
	public int calendar_repeat_type;
	public int gregorian_repeat_type;
	public String gregorian_repeat_date;
	public int show_always;

	public Task() {
		this.init();
	}

	/**
	 * Sets strings to "" and status and type to 1. Fields not named here, such as process, version
	 * or the gregorian ones, keep whatever they hold, so calling it on a used object resets only
	 * part of it.
	 */
	public void init() {
		type = 1;
		reportor_oapid = "";
		reportor_uapid = "";
		id = "";
		sid = "";
		name = "";
		endtime = "";
		remind = "";
		estimated = "";
		descript = "";
		executor_oapid = "";
		executor_uapid = "";
		create_time = "";
		uid = "";
		this.isstar = TaskDefaults.defaultIsStar;
		status = 1;
		priority = TaskDefaults.defaultPriority;
		reportor_name = "";
		project_name = "";
		executor_name = "";
		project = "";
		almanac_repeat_type = 0;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getEndTime() {
		return endtime;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String n) {
		this.name = n;
	}

	@Override
	public void setEndTime(String e) {
		this.endtime = e;
	}

	@Override
	public void setType(int t) {
		this.type = t;
	}

	public String getTaskCreateTime() {
		return create_time;
	}

	@Override
	public void setTaskCreateTime(String createTime) {
		this.create_time = createTime;
	}

	@Override
	public void setAlmanacRepeatType(int type) {
		this.almanac_repeat_type = type;
	}

	@Override
	public int getAlmanacRepeatType() {
		return almanac_repeat_type;
	}

	@Override
	public void setAlmanacRepeatDate(String date) {
		this.almanac_repeat_date = date;
	}

	@Override
	public String getAlmanacRepeatDate() {
		return almanac_repeat_date;
	}
	@Override
	public String getNoteId() {
		return id;
	}

	@Override
	public int getShowAlways() {
		return show_always;
	}

	@Override
	public void setShowAlways(int showAlways) {
		this.show_always = showAlways;
	}

	@Override
	public int getCalendarRepeatType() {
		return calendar_repeat_type;
	}

	@Override
	public void setCalendarRepeatType(int calendarRepeatType) {
		this.calendar_repeat_type = calendarRepeatType;
	}

	@Override
	public int getGregorianRepeatType() {
		return gregorian_repeat_type;
	}

	@Override
	public void setGregorianRepeatType(int repeatType) {
		this.gregorian_repeat_type = repeatType;
	}

	@Override
	public String getGregorianRepeatDate() {
		return gregorian_repeat_date;
	}

	@Override
	public void setGregorianRepeatDate(String date) {
		this.gregorian_repeat_date = date;
	}
}
