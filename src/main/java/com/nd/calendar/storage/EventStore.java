package com.nd.calendar.storage;

import com.nd.calendar.model.EventRecord;

/**
 * Looks up a single event record by a long time value.
 */
public interface EventStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 根据时间查找事件
	 */
	EventRecord findByTime(long time);
}
