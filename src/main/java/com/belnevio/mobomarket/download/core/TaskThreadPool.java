/*
 * Wraps a fixed-size ThreadPoolExecutor and keeps two views of its work: the executor's unbounded
 * queue holds tasks waiting for a thread, and a bounded queue sized to the thread count holds
 * tasks now running. Hooks around each task add it to the running queue before it starts and
 * remove it when it ends, so callers can list, find or remove tasks by equality. shutdown stops
 * the threads and empties both queues.
 */
package com.belnevio.mobomarket.download.core;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool{
	BlockingQueue<Runnable> waitingWorkQueue;
	BlockingQueue<Runnable> doingWorkQueue;
	ThreadFactory threadFactory = null;
	ThreadPoolExecutor executor = null;
	private String tag;
	
	public TaskThreadPool(ThreadFactory tFactory,String tag,int threadCount){
		threadFactory = tFactory;
		this.tag = tag;
		waitingWorkQueue = new LinkedBlockingQueue<Runnable>();
		// Capacity equals the thread count, so with 3 threads at most 3 running tasks are tracked
		// and a further offer fails.
		doingWorkQueue = new ArrayBlockingQueue<Runnable>(threadCount);
		// Core and maximum size are equal and the waiting queue is unbounded, so the pool never
		// grows past threadCount and extra tasks wait instead of being rejected.
		executor = new ThreadPoolExecutor(threadCount, threadCount,
				0L, TimeUnit.MILLISECONDS, waitingWorkQueue, tFactory){
			@Override
			protected void beforeExecute(Thread thread,Runnable target){
				super.beforeExecute(thread,target);
				// offer does not block; if the bounded queue is full the task still runs but is
				// not tracked as running.
				if(doingWorkQueue.offer(target)){
					if(DownloadConfig.debugEnabled){
						DebugLog.warn(TaskThreadPool.this.tag, MessageFormat.format(
								"开始任务前，正在执行{0}，等待{1}",
								doingWorkQueue.size(), waitingWorkQueue.size()));
					}
				}else{
					if(DownloadConfig.debugEnabled){
						DebugLog.fatal(TaskThreadPool.this.tag, "任务无法被添加入到：doingWorkQueue");
					}
				}
			}
			@Override
			protected void afterExecute(Runnable r, Throwable t){
				super.afterExecute(r, t);
				doingWorkQueue.remove(r);
				if(DownloadConfig.debugEnabled){
					DebugLog.warn(TaskThreadPool.this.tag, MessageFormat.format(
							"有任务结束后，正在执行{0}，等待{1}", doingWorkQueue.size(), waitingWorkQueue.size()));
				}
			}
		};
	}
	public boolean removeTask(Runnable taskInfo){
		// Only a task still waiting in the queue can be removed; a running task keeps going.
		return executor.remove(taskInfo);
	}
	public void submit(Runnable taskInfo){
		try{
			executor.execute(taskInfo);
		}catch(RejectedExecutionException e){
			// Rejection, such as after shutdown, is passed on to the caller, while any other
			// exception is dropped.
			throw e;// 任务被拒绝时交给调用方处理
		}catch(Exception e){}// 吃掉其他异常
	}
	public boolean contains(Runnable taskInfo){
		return getAllTasks().contains(taskInfo);
	}
	public ArrayList<Runnable> getAllTasks(){
		ArrayList<Runnable> runnableList = new ArrayList<Runnable>();
		// Waiting tasks come first in the list, then running ones.
		runnableList.addAll(waitingWorkQueue);
		runnableList.addAll(doingWorkQueue);
		return runnableList;
	}
	public ArrayList<Runnable> getDoingTasks(){
		ArrayList<Runnable> list = new ArrayList<Runnable>();
		list.addAll(doingWorkQueue);
		return list;
	}
	public ArrayList<Runnable> getWaitingTasks(){
		ArrayList<Runnable> list = new ArrayList<Runnable>();
		list.addAll(waitingWorkQueue);
		return list;
	}
	public void clearQueues(){
		// Clearing waitingWorkQueue drops queued tasks so they never run; running tasks continue
		// and only lose their tracking entry.
		doingWorkQueue.clear();
		waitingWorkQueue.clear();
	}
	public void shutdown(){
		// shutdownNow interrupts running threads and drains pending tasks before both queues are
		// emptied.
		executor.shutdownNow();
		doingWorkQueue.clear();
		waitingWorkQueue.clear();
	}
	
}
