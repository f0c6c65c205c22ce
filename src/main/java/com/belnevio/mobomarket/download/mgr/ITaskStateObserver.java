package com.belnevio.mobomarket.download.mgr;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;

/**
 * Represent an observer about task state changed.
 */
public interface ITaskStateObserver {

    /**
     * Implementation classes can do something when a task's state changed in
     * this method.
     * 
     * @param taskInfo
     * @param state
     */
    void onTaskStateChanged(TaskInfo taskInfo, TaskState state);
}
