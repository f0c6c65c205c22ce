package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.model.TaskInfo;

public interface TaskStateHandler<T extends TaskInfo> {
	int queryStatus(T info);
	int queryType(T info);
	int queryFlag(T info);
}
