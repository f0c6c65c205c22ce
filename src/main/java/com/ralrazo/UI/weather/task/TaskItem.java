/*
 * A unit of work for TaskQueueThread, keyed by taskId; doTask is what the thread calls, and here
 * it only logs.
 */
package com.ralrazo.UI.weather.task;

import android.util.Log;

public class TaskItem {
    public String tag;
    public Integer taskId;

    public TaskItem(Integer taskId, String tag) {
        this.taskId = taskId;
        this.tag = tag;
    }

    public void doTask() {
        Log.e("SSS", "TaskBase.do_task");
    }

}
