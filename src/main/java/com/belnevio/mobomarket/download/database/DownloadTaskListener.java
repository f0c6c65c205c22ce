package com.belnevio.mobomarket.download.database;

import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

/**
 * 抽象的任务事件监听接口<br>
 * 它需要监听任务状态的变化
 */
public interface DownloadTaskListener {

	/**
	 * 更新应用任务状态
	 * @param task 任务
	 * @param state 任务状态
	 */
	public void onTaskStateChanged(TaskInfo task, TaskState state);
}
