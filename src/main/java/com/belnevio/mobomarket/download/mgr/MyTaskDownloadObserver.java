/*
 * Receives task state changes and replays them through a Handler, so dispatchMessage runs on the
 * handler's thread rather than the caller's. onTaskStateChanged wraps the info and a copy() of the
 * state in a MessageBundle and posts it. dispatchMessage then routes it: state value 13 becomes an
 * Event notification with code 1. Any other state on an AppTaskInfo is broadcast as
 * SystemEventConst.EVENT_TYPE_APP_CHANGE through SystemEvent and then as an Event notification
 * with code 100. Bundles for other info types are only logged.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.flow.Event;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.text.MessageFormat;

/**
 * 用于接收下载任务的状态，并发送应用状态的消息
 */
public class MyTaskDownloadObserver implements ITaskStateObserver {
    private String TAG = MyTaskDownloadObserver.class.getSimpleName();

    /**
     * 任务详情和状态
     */
    class MessageBundle {
        /**
         * Filled by onTaskStateChanged and read back in dispatchMessage; the bundle carries
         * nothing else.
         */
        TaskState taskState;

        TaskInfo taskInfo;

        public TaskInfo getTaskInfo() {
            return taskInfo;
        }

        public TaskState getTaskState() {
            return taskState;
        }

        public void setTaskInfo(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        public void setTaskState(TaskState taskState) {
            this.taskState = taskState;
        }

    }

    /**
     * 消息处理框架
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onTaskStateChanged posts a MessageBundle as obj. A message whose obj is some other
            // type would fail this cast.
            MyTaskDownloadObserver.this.dispatchMessage((MessageBundle)msg.obj);
        }
    };
    
    /**
     * 处理任务状态消息
     * 
     * @param pack
     */
    public void dispatchMessage(MessageBundle pack) {
        // A null bundle, state or info is dropped without any notification.
        if (pack != null) {
            TaskState state = pack.getTaskState();
            TaskInfo info = pack.getTaskInfo();
            if (state != null && info != null) {
                int stateValue = state.value();
                
                // Value 13 goes only to notifyAppTaskCreated: no debug log, no SystemEvent
                // broadcast and no code-100 Event.
                if (stateValue == 13) {
                    notifyAppTaskCreated(info, state);
                    
                } else {
                    
                    if (DebugConfig.enableStrictMode) {
                        String message = MessageFormat.format("{0}状态变为:{1}",
                                info.toString(), 
                                DebugConfig.getStateName(stateValue));
                        DebugLog.info(TAG, message);
                    }
                    // These three values get an error-level log whose text labels them done, error
                    // and connecting respectively.
                    if (stateValue == 15) {
                        Log.e("TASKAA", info.getName()+"_TaskState.STATE_DONE");
                    } else if (stateValue == 16) {
                        Log.e("TASKAA", info.getName()+"_TaskState.STATE_ERROR");
                    }else if(stateValue == 12){
                        Log.e("TASKAA", info.getName()+"_TaskState.STATE_CONNECTING");
                    }

                    // Non-app task infos stop here after logging; nothing is dispatched for them.
                    if (info instanceof AppTaskInfo) {
                        AppTaskInfo appInfo = (AppTaskInfo)info;
                        // The cast assumes an AppTaskInfo always travels with an AppTaskState; any
                        // other state type throws ClassCastException.
                        AppTaskState appState = (AppTaskState)state;
                        Intent intent = new Intent();
                        intent.putExtra("info", appInfo);
                        intent.putExtra("state", state.copy());
                        intent.putExtra("packageName", appInfo.getPackageName());
                        intent.putExtra("versionCode", appInfo.getVersionCode());
                        intent.putExtra("resId", appInfo.getResId());
                        intent.putExtra("multiple",false);
                        // The SystemEvent listeners run synchronously before the Event observers
                        // below, so they see the change first.
                        SystemEvent.dispatch(SystemEventConst.EVENT_TYPE_APP_CHANGE, intent);
                        
                        // 更改应用下载状态
                        notifyAppTaskUpdate(appInfo, appState);
                    }
                }
            }
        }

    }

    /**
     * 发送应用状态的改变
     * 
     * @param appInfo
     * @param state
     */
    private void notifyAppTaskUpdate(AppTaskInfo appInfo, TaskState state) {
        // Observers get the result of copy() rather than the state object held in the bundle.
        TaskState copyState = state.copy();
        Event.getInstance().notifyObservers(100, appInfo, copyState);

    }

    /**
     * 创建任务
     * 
     * @param info 任务详情
     * @param state 任务状态
     */
    private void notifyAppTaskCreated(TaskInfo info, TaskState state) {
        // Creation events for non-app infos are ignored.
        if (info instanceof AppTaskInfo) {
            Event.getInstance().notifyObservers(1, info, state);
        }
    }

    @Override
    public void onTaskStateChanged(TaskInfo taskInfo, TaskState state) {
        MessageBundle pack = new MessageBundle();
        // copy() is taken now, at call time, while the handler processes the bundle later.
        pack.setTaskState(state.copy());
        pack.setTaskInfo(taskInfo);
        // The what value 0 is not read; handleMessage only looks at obj.
        handler.sendMessage(handler.obtainMessage(0, pack));
    }

}
