/*
 * Persistence contract for task info, where delete, update and insert each return an int result.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.model.TaskInfo;

public interface TaskStateHandler<T extends TaskInfo> {
	int delete(T info);
	int update(T info);
	int insert(T info);
}
