package com.nd.todo.task.entity;

/** Repeat record the schedule screens keep beside the schedule they edit. */
public class ScheduleRepeat extends _BaseClass {
	private static final long serialVersionUID = 1L;
}
