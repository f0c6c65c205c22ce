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
}
