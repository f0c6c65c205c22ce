/*
 * Receives task state changes, passes them through a Handler, and on the Handler's thread turns
 * them into broadcasts and Flow notifications. onTaskStateChanged copies the state and posts a
 * TaskMessage. handleTaskMessage then sends state code 13 to Flow as a creation event with code 1.
 * Other codes for an AppTaskInfo become an EVENT_TYPE_APP_CHANGE broadcast through
 * EventBroadcaster, followed by a Flow notification with code 100.
 */
package com.belnevio.mobomarket.download.database;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.flow.EventDispatcher;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.AppTaskState;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

import java.text.MessageFormat;

/**
 * 任务状态变化时广播通知，并发送到Flow
 */
public class TaskStateDispatcher implements DownloadTaskListener {

    /**
     * 日志控制标签
     */
    private String tag = TaskStateDispatcher.class.getSimpleName();

    /**
     * Pairs one task with a snapshot of its state for the Handler message.
     */
    class TaskMessage {
        TaskInfo task;
        TaskState state;

        public TaskInfo getTask() {
            return task;
        }

        public TaskState getState() {
            return state;
        }

        public void setTask(TaskInfo task) {
            this.task = task;
        }

        public void setState(TaskState state) {
            this.state = state;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this dispatcher,
     * so messages are handled there; constructing it on a thread without a Looper throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleTaskMessage((TaskMessage) msg.obj);
        }
    };

    /**
     * 任务监听，根据事件状态做二次加工<br>
     * 状态为任务创建时单独发送到Flow
     *
     * @param msg 任务及其状态
     */
    public void handleTaskMessage(TaskMessage msg) {
        // A null message, state or task ends handling without any output.
        if (msg == null) return;
        TaskState state = msg.getState();
        TaskInfo task = msg.getTask();
        if (state == null || task == null)
            return;

        int stateCode = state.getState();
        // Code 13 takes only the creation path: no verbose log, no broadcast and no code 100
        // notification.
        if (stateCode == 13) {
            sendToFlowOnCreate(task, state);
        } else {
            if (DownloadConfig.verboseEnabled) {
                String message = MessageFormat.format("{0}状态变为:{1}", task.toString(), DownloadConfig.getStatusText(stateCode));
                DebugLog.info(tag, message);
            }

            //测试TaskState.STATE_DONE状态
            if (stateCode == 15) {
                Log.e("TASKAA", task.getTaskName() + "_TaskState.STATE_DONE");
            }
            //测试TaskState.STATE_ERROR状态
            else if (stateCode == 16) {
                Log.e("TASKAA", task.getTaskName() + "_TaskState.STATE_ERROR");
            }
            //测试TaskState.STATE_CONNECTING状态
            else if (stateCode == 12) {
                Log.e("TASKAA", task.getTaskName() + "_TaskState.STATE_CONNECTING");
            }

            // Tasks that are not AppTaskInfo get only the logging above.
            if (task instanceof AppTaskInfo) {
                AppTaskInfo appInfo = (AppTaskInfo) task;
                // Callers must pair an AppTaskInfo with an AppTaskState, or this cast throws
                // ClassCastException.
                AppTaskState appState = (AppTaskState) state;

                Intent extra = new Intent();
                extra.putExtra("info", appInfo);
                // The broadcast carries its own copy of the state, and packageName is filled from
                // getUrl, matching what DownloadDao stores in package_name.
                extra.putExtra("state", state.copy());
                extra.putExtra("packageName", appInfo.getUrl());
                extra.putExtra("versionCode", appInfo.getVersionCode());
                extra.putExtra("resId", appInfo.getResId());
                extra.putExtra("multiple", false);
                EventBroadcaster.dispatch(EventType.EVENT_TYPE_APP_CHANGE, extra);

                sendToFlow(appInfo, appState);
            }
        }
    }
    /**
     * 任务状态改变时通知Flow
     *
     * @param task 任务信息
     * @param state 任务状态
     */
    private void sendToFlow(AppTaskInfo task, TaskState state) {
        // Flow gets a further copy, so Flow observers and broadcast listeners each hold a separate
        // state object.
        TaskState seed = state.copy();
        EventDispatcher dp = EventDispatcher.getInstance();
        dp.notifyObservers(100, task, seed);
    }

    /**
     * 任务创建时单独处理
     */
    private void sendToFlowOnCreate(TaskInfo task, TaskState state) {
        // Tasks that are not AppTaskInfo are dropped on creation; the state passed on is the copy
        // made in onTaskStateChanged.
        if (task instanceof AppTaskInfo) {
            EventDispatcher dp = EventDispatcher.getInstance();
            dp.notifyObservers(1, task, state);
        }
    }

    @Override
    public void onTaskStateChanged(TaskInfo task, TaskState state) {
        TaskMessage msg = new TaskMessage();
        // Copying at post time fixes the state as it is now, so later changes by the caller before
        // the Handler runs are not seen; the task is passed by reference, and its fields are read
        // only when the message is handled.
        msg.setState(state.copy());
        msg.setTask(task);
        handler.sendMessage(handler.obtainMessage(0, msg));
    }
}
