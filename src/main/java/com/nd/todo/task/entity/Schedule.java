/*
 * Holds one schedule as public fields named after its tb_schedule columns, which _BaseClass fills
 * from a cursor. It implements TaskItem so the calendar can handle it like a task. Each accessor
 * maps a task concept onto a column: end time to end, create time to create_time. There is no task
 * type, so setType does nothing. Identity is the id alone.
 */
package com.nd.todo.task.entity;

/**
 * A calendar schedule, one row of todo.db tb_schedule. Public field names are the column names
 * (see _BaseClass). start/end are "yyyy-MM-dd HH:mm:ss"; remind lists minutes before start as
 * "[m1,m2]".
 */
public class Schedule extends _BaseClass implements TaskItem {
	/**
	 * Fixes the serialized form of the class.
	 */
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String sid = "";
	public String parent = "";
	public String name = "";
	public String start = "";
	public String end = "";
	public String remind = "";
	public String descript = "";
	/**
	 * Done state as in TaskStatus; ScheduleManager drops rows carrying the deleted status.
	 */
	public int status;
	public String uid = "";
	public int interval;
	public boolean isfullday;
	public int repeat_weekday;
	public String repeat_start = "";
	public String repeat_end = "";
	public int repeat_day;
	public int repeat_week;
	public int repeat_month;
	public int action;
	public String executor_oapid = "";
	public String executor_uapid = "";
	public String reportor_oapid = "";
	public String reportor_uapid = "";
	public String executor_name = "";
	public String reportor_name = "";
	public long version;
	public String create_time = "";
	public int conflict_state;
	/**
	 * In ScheduleManager queries, 0 or 1 means a one-off schedule and 2 to 4 a repeating one.
	 */
	public int repeat_type;
	public int is_remind;
	public int sync_state;
	public int almanac_repeat_type;
	/**
	 * Unlike the other text fields, this one starts as null, not "".
	 */
	public String almanac_repeat_date;

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getEndTime() {
		return end;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setEndTime(String endTime) {
		this.end = endTime;
	}

	@Override
	public void setName(String taskName) {
		this.name = taskName;
	}

	/** A schedule has no task type. */
	@Override
	public void setType(int type) {
	}

	@Override
	public void setTaskCreateTime(String taskCreateTime) {
		this.create_time = taskCreateTime;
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

	/**
	 * Two schedules are equal when their ids match, whatever the other fields hold. With a null
	 * id, the schedule equals no object.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Schedule)) {
			return false;
		}
		Schedule s = (Schedule) o;
		return id != null && id.equals(s.id);
	}

	@Override
	public int hashCode() {
		// Uses the id hash so that it agrees with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
