package com.nd.todo.task.entity;

/** Detail record the schedule screens keep beside the schedule they edit. */
public class ScheduleDetail extends _BaseClass {
	private static final long serialVersionUID = 1L;
}
