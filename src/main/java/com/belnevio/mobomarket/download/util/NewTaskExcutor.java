/*
 * Wraps a fixed-size ThreadPoolExecutor so callers can list and find tasks. Waiting tasks sit in
 * an unbounded LinkedBlockingQueue, which is the pool's own work queue. beforeExecute copies each
 * task into doingWorkQueue and afterExecute removes it when it ends. execute drops tasks the pool
 * rejects.
 */
package com.belnevio.mobomarket.download.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NewTaskExcutor
{
    ThreadFactory threadFactory = null;

    ThreadPoolExecutor executor = null;

    BlockingQueue<Runnable> waitingQueue;

    BlockingQueue<Runnable> doingWorkQueue;

    private String                  tag;

    public boolean removeTask(Runnable r)
    {
        // Removes only tasks still waiting; a running task is unaffected.
        return executor.remove(r);
    }

    public NewTaskExcutor(ThreadFactory factory, String tag, int concurrentTaskCount)
    {
        this.threadFactory = factory;
        this.tag = tag;

        this.waitingQueue = new LinkedBlockingQueue<Runnable>();
        // Capacity equals the thread count, so every running task fits as long as afterExecute
        // removes each one.
        this.doingWorkQueue = new ArrayBlockingQueue<Runnable>(concurrentTaskCount);

        // Core and maximum size are equal, so extra tasks wait in waitingQueue and the zero
        // keep-alive has no effect.
        executor = new ThreadPoolExecutor(concurrentTaskCount, concurrentTaskCount, 0L,
                TimeUnit.MILLISECONDS, waitingQueue, factory)
        {
            @Override
            protected void beforeExecute(Thread t, Runnable r)
            {
                super.beforeExecute(t, r);

                // Runs on the worker thread just before the task. If the offer fails, the task
                // still runs but does not appear in getRunningTasks.
                if (doingWorkQueue.offer(r) && DebugConfig.logExecutorQueue)
                    DebugLog.debug(NewTaskExcutor.this.tag, MessageFormat.format(
                            "开始任务前，正在执行{0}，等待{1}", doingWorkQueue.size(),
                            waitingQueue.size()));
                else if (DebugConfig.logExecutorQueue)
                    DebugLog.error(NewTaskExcutor.this.tag, "任务无法被添加入到：doingWorkQueue");
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t)
            {
                super.afterExecute(r, t);

                // afterExecute also runs when the task threw, so the task leaves doingWorkQueue in
                // both cases.
                doingWorkQueue.remove(r);

                if (DebugConfig.logExecutorQueue)
                    DebugLog.debug(NewTaskExcutor.this.tag, MessageFormat.format(
                            "有任务结束后，正在执行{0}，等待{1}", doingWorkQueue.size(),
                            waitingQueue.size()));
            }
        };

    }

    public void execute(Runnable r)
    {
        try
        {
            // A task rejected after shutdown is dropped with no signal to the caller.
            executor.execute(r);
        }
        catch (Exception e)
        {
            // 任务被拒绝时忽略
        }

    }

    public boolean isQueued(Runnable r)
    {
        // Built from separate copies of the two queues, so the answer can be stale once it
        // returns.
        return getAllTasks().contains(r);
    }

    public ArrayList<Runnable> getAllTasks()
    {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        tasks.addAll(waitingQueue);
        tasks.addAll(doingWorkQueue);
        return tasks;
    }

    public ArrayList<Runnable> getRunningTasks()
    {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        tasks.addAll(doingWorkQueue);
        return tasks;
    }

    public ArrayList<Runnable> getWaitingTasks()
    {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        tasks.addAll(waitingQueue);
        return tasks;
    }

    public void clearQueues()
    {
        // Clearing waitingQueue drops pending tasks from the pool itself; clearing doingWorkQueue
        // only forgets running tasks, which keep running.
        doingWorkQueue.clear();
        waitingQueue.clear();
    }

    public void shutdown()
    {
        // shutdownNow interrupts running workers and keeps queued tasks from starting, and the
        // tracking queues are then emptied.
        executor.shutdownNow();
        doingWorkQueue.clear();
        waitingQueue.clear();
    }
}
