package com.nd.todo.util;

/**
 * Values a new task starts with.
 */
public final class TaskDefaults {
	/** Not starred. */
	public static int defaultIsStar = 0;
	/** Normal priority. */
	public static int defaultPriority = 2;
}
