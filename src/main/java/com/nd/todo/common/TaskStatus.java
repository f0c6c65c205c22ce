package com.nd.todo.common;

/**
 * Done state of a schedule or task, stored in its status column (see Const.STATUS: done is 2,
 * an open item is 1 as Task starts).
 */
public class TaskStatus {
	public static final int UNDONE = 1;
	public static final int DONE = 2;
}
