/*
 * Record operations on a task; AppTask treats results of zero or less as failure.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.bean.TaskInfo;

public interface ITaskDatabaseProvider<T extends TaskInfo> {
	public int remove(T taskInfo);

	public int update(T taskInfo);

	public int insert(T taskInfo);
}
