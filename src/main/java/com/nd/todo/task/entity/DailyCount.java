package com.nd.todo.task.entity;

/**
 * Number of tasks and schedules due on one day, and how many of them are overdue.
 */
public class DailyCount {
	public int year;
	public int month;
	public int day;
	public int count;
	public int timeout;
	/** year * 10000 + month * 100 + day: the key of the day in a month's marks. */
	public int dateKey;
}
