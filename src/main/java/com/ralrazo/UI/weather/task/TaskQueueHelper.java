/*
 * Feeds tasks to one background TaskQueueThread, creating a new one when there is none or the last
 * has ended or been interrupted. After each enqueue, the thread is started if it is new, or woken
 * if it is waiting for work.
 */
package com.ralrazo.UI.weather.task;

import android.util.Log;

public class TaskQueueHelper {
    String logTag = "SSS";

    private TaskQueueThread queue = null;

    public TaskQueueHelper() {
    }

    /**
     * Passing first = true puts the task at the front of the queue.
     */
    public void addTask(TaskItem task, boolean first) {
        if (!isQueueAlive())
            queue = new TaskQueueThread();
        queue.enqueue(task, first);
        this.startOrWake();
    }

    private boolean isQueueAlive() {
        return queue != null && queue.isAlive() && !queue.isInterrupted();
    }

    private void startOrWake() {
        if (queue != null) {
            if (!queue.isAlive()) {
                Log.e(logTag, "ThreadTaskQueueHelper start");
                queue.start();
            } else if (queue.isWaiting()) {
                queue.wakeUp();
                Log.e(logTag, "ThreadTaskQueueHelper nofityThread");
            }
        }
    }
}
