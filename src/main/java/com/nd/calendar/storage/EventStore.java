package com.nd.calendar.storage;

import com.nd.calendar.model.EventRecord;

/**
 * Looks up a single event record by its id.
 */
public interface EventStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 根据id查找事件
	 */
	EventRecord findById(long id);
}
