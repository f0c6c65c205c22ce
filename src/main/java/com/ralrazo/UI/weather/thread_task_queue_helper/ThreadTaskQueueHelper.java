/*
 * Owns one ThreadTaskQueue and feeds tasks to it, creating a new queue thread whenever none exists
 * or the last one has stopped or been interrupted.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import android.util.Log;

public class ThreadTaskQueueHelper {
    String logTag = "SSS";
    private ThreadTaskQueue taskQueue = null;

    public void enqueueTask(TaskBase task, boolean add_top) {
        // 初始化taskQueue
        if (! isQueueAlive()) {
            taskQueue = new ThreadTaskQueue();
        }

        // add task to queue
        taskQueue.addTask(task, add_top);

        startOrWakeQueue();
    }

    private boolean isQueueAlive() {
        return taskQueue != null && taskQueue.isAlive() && ! taskQueue.isInterrupted();
    }

    private void startOrWakeQueue() {
        if (taskQueue != null) {
            // A queue that is not yet alive is started; one parked in waitForTask is woken; a busy
            // one picks up the task on its next loop.
            if (! taskQueue.isAlive()) {
                // start thread task queue
                Log.e(logTag, "ThreadTaskQueueHelper start");
                taskQueue.start();

            } else if (taskQueue.isWaiting()) {
                // notify thread
                taskQueue.wakeUp();
                Log.e(logTag, "ThreadTaskQueueHelper nofityThread");
            }
        }
    }
}
