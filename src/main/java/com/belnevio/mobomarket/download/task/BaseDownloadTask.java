/*
 * Abstract Runnable contract for a download task, exposing typed info and state and declaring
 * stop, pause, record insertion and finish-time update.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

public abstract class BaseDownloadTask<Info extends TaskInfo,State extends TaskState> implements Runnable{
	public abstract Info getInfo();

	public abstract State getState();

	public abstract int stop();
	public abstract void pause();
	public abstract int insertRecord();
	public abstract int updateFinishTime();
	
}
