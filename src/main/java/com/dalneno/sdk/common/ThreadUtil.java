/*
 * Runs tasks on two lazily created, process-wide pools: a one-thread pool that runs tasks in
 * submission order, and a cached pool that runs them in parallel; synchronized methods create each
 * pool once.
 */
package com.dalneno.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadUtil {
	// 串行线程池
	private static ExecutorService serialExecutor;
	// 非串行线程池
	private static ExecutorService cachedExecutor;

	/**
	 * 串行线程池只有一个线程在串行执行任务
	 * 
	 * @param runnable
	 */
	public static synchronized void executeSerial(Runnable runnable) {
		try {
			if (null == serialExecutor) {
				try {
					// 创建只有一个线程的线程池
					serialExecutor = Executors.newFixedThreadPool(1);
				} catch (Exception e) {
					e.printStackTrace();
					// With this fallback, serial tasks may run concurrently.
					serialExecutor = Executors.newCachedThreadPool();
				}
			}
			// Rejection or a null task is logged and swallowed here, whereas executeCached lets
			// the exception propagate.
			serialExecutor.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 这里的线程不是串行执行的
	 */
	public static synchronized void executeCached(Runnable runnable) {
		if (null == cachedExecutor) {
			cachedExecutor = Executors.newCachedThreadPool();
		}
		cachedExecutor.execute(runnable);
	}
}
