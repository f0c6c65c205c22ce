/*
 * Declares the serializable set of task accessors (status, name, end time, type, creation time and
 * almanac repeat settings) that Task implements over its fields.
 */
package com.nd.todo.task.entity;

import java.io.Serializable;

public interface TaskItem extends Serializable {
	int getStatus();

	String getEndTime();

	String getName();

	void setEndTime(String endTime);

	void setName(String taskName);

	void setType(int type);
	
	void setTaskCreateTime(String  taskCreateTime);
	
	void setAlmanacRepeatType(int alramanacType);
	
	int getAlmanacRepeatType();
	
	void setAlmanacRepeatDate(String date);
	
	String getAlmanacRepeatDate();
}
