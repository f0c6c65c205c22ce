/*
 * Base for a runnable task that exposes its info, state and status code, can be stopped, and
 * inserts or deletes its record.
 */
package com.belnevio.mobomarket.download.task;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;

public abstract class Task<Info extends TaskInfo, State extends TaskState> implements Runnable {

	public abstract Info getInfo();

	public abstract State getState();
	
	public abstract int getStatusCode();
	
	public abstract void stop();

	public abstract int insert();

	public abstract int delete();
}
