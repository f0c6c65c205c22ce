/*
 * Base unit of work for ThreadTaskQueue, keyed by taskId; subclasses override execute, which here
 * only writes a log line.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import android.util.Log;

public class TaskBase {
    public TaskBase(Integer taskId, String taskName) {
        this.taskId = taskId;
        this.taskName = taskName;
    }

    public Integer taskId;
    public String taskName;

    public void execute(){
        Log.e("SSS", "TaskBase.do_task");
    }
}
