/*
 * Contract for deleting all stored software ad content, returning an int result.
 */
package com.nd.calendar.storage;

public interface SoftAdStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 删除所有软件广告内容
	 */
	int clearAll();
}
