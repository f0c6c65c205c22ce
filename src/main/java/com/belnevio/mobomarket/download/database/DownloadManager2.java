/*
 * Keeps one shared manager that stores download tasks by task name, runs them on a TaskThreadPool
 * and passes their state changes on to one outside listener. Work enters through
 * startTask(TaskInfo), which validates the info, builds an AppDownloadTask for app infos and hands
 * it to startTask(task, start). That method either reuses the task already stored under the same
 * name or records and stores the new one, then submits it to the pool or marks it with state 14.
 * taskMap is guarded by its own monitor, which every reader here takes, while startTask and
 * resumeAll also lock the manager. pauseAll and resumeAll pick tasks by state,
 * deleteRedundantFiles removes leftover temp files that no unfinished task owns, and clear empties
 * the map, shuts the pool and drops the shared instance.
 */
package com.belnevio.mobomarket.download.database;

import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.core.TaskThreadPool;
import com.belnevio.mobomarket.download.model.AppTaskInfo;
import com.belnevio.mobomarket.download.model.AppTaskState;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;
import com.belnevio.mobomarket.download.task.AppDownloadTask;
import com.belnevio.mobomarket.download.task.BaseDownloadTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class DownloadManager2 implements DownloadTaskListener {

    public static final String TAG = DownloadManager2.class.getSimpleName();
    /**
     * Holds the value DownloadConfig.autoStartEnabled had when this class was initialized, and
     * gates only the debug logs of deleteRedundantFiles.
     */
    private static final boolean DEBUG = DownloadConfig.autoStartEnabled;

    /**
     * Set by setListener; while it is null, onTaskStateChanged drops every change.
     */
    DownloadTaskListener listener;

    private static DownloadManager2 instance;

    /**
     * Keyed by task name, so there is at most one task per name; insertion order is the order
     * pauseAll, resumeAll and deleteRedundantFiles walk.
     */
    Map<String, BaseDownloadTask<?, ?>> taskMap = new LinkedHashMap<String, BaseDownloadTask<?, ?>>();
    // per-state counters for states 10..19
    private int[] statusCounts = new int[10];

    /**
     * Builds a manager on the first call and again after clear() has set instance to null.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private TaskThreadPool executor;

    /**
     * Every thread the factory makes is named "Download Thread".
     */
    DownloadManager2() {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable paramRunnable) {
                return new Thread(paramRunnable, "Download Thread");
            }
        };
        executor = new TaskThreadPool(factory, "DownloadExcutor", 2);
    }

    /**
     * @return 0 已加入下载队列 1 已存在，且未下载中
     *         <p>
     *         2 已存在，且正在下载 -11 创建任务失败
     */
    public synchronized int startTask(BaseDownloadTask<?, ?> task, boolean start) {
        // Lookup is by name only, so a new task object whose name is already stored is ignored and
        // the stored one is used; e.g. a second call for the same name gives 2 if the stored task
        // is in the pool, else 1.
        TaskInfo info = task.getInfo();
        BaseDownloadTask<?, ?> old = getTask(info);
        if (old != null) {
            // 已存在的下载任务
            TaskInfo info2 = old.getInfo();

            if (DownloadConfig.autoStartEnabled) {
                DebugLog.info(TAG, "已存在该任务:" + info2.toString());
            }
            // A task found in the pool is left running and only has its current state sent to
            // listeners again.
            if (executor.contains(old)) {
                // 已加入下载队列，正在下载
                if (DownloadConfig.autoStartEnabled) {
                    DebugLog.info(TAG, "该任务正在下载:" + info2.toString());
                }
                old.getState().notifyListener(old);

                return 2;
            } else {
                old.getState().notifyListener(old);

                // 未下载
                if (start) {
                    // 重新下载任务
                    old.pause();
                    // The stored task is paused, set to 11 and submitted again; 1 is returned even
                    // though it was restarted.
                    old.getState().onUpdate(11, old);

                    if (!submit(old)) {
                        return -11;
                    }
                    if (DownloadConfig.autoStartEnabled) {
                        DebugLog.info(TAG, "加入到下载队列中:" + info2.toString());
                    }
                } else {
                    // Without start the task is only marked 14 and kept out of the pool.
                    old.getState().onUpdate(14, old);
                }
                return 1;
            }
        } else {
            // 全新的下载任务
            if (task.insertRecord() == 0) {

                // 通知监听器
                task.getState().notifyListener(task);

                synchronized (taskMap) {
                    taskMap.put(info.getTaskName(), task);
                }
                if (start) {
                    task.getState().onUpdate(11, task);

                    // A refused task stays in the map with state 16 and -11 is returned, so a
                    // later call with the same name finds it as existing.
                    if (!submit(task)) {
                        return -11;
                    }
                } else {
                    task.getState().onUpdate(14, task);
                }
                return 0;
            } else {
                if (DownloadConfig.traceEnabled) {
                    DebugLog.fatal(TAG, "创建任务失败:" + info.toString());
                }
                return -11;
            }
        }
    }

    /**
     * A task the executor refuses, e.g. after clear() shut it down, is reported failed (16).
     */
    private boolean submit(BaseDownloadTask<?, ?> task) {
        try {
            executor.submit(task);
            return true;
        } catch (RejectedExecutionException e) {
            task.getState().onUpdate(16, task);
            return false;
        }
    }

    /**
     * 启动下载任务
     */
    public int startTask(TaskInfo taskInfo, boolean start) {
        // A null info gives -10.
        if (taskInfo == null) {
            if (DownloadConfig.autoStartEnabled) {
                DebugLog.fatal(TAG, "参数为空");
            }
            return -10;
        }

        // A non-zero validate code is returned unchanged, so the caller gets that code, -10, -410
        // or a result of startTask(task, start).
        int validate = taskInfo.validate();
        if (validate != 0) {
            if (DownloadConfig.autoStartEnabled) {
                DebugLog.fatal(TAG, "验证信息不通过:" + taskInfo.toString());
            }
        } else {
            taskInfo.scanLocalFile();

            // createTask returns null for any info that is not an AppTaskInfo, which becomes -410
            // here.
            BaseDownloadTask<?, ?> task = createTask(taskInfo);
            if (task == null) {
                validate = -410;
            } else {
                validate = startTask(task, start);
            }
        }
        return validate;
    }

    public BaseDownloadTask<?, ?> createTask(TaskInfo taskInfo) {
        BaseDownloadTask<?, ?> task = null;

        if (taskInfo instanceof AppTaskInfo) {
            AppTaskInfo info = (AppTaskInfo) taskInfo;

            AppTaskState state = new AppTaskState();
            // State changes of the task come back here and go on to the dispatcher.
            state.setListener(this);
            task = new AppDownloadTask(info, state);
        }
        return task;
    }

    /**
     * 暂停下载任务
     */
    public int pauseTasks(List<TaskInfo> tasks) {

        // Infos with no stored task are skipped; 0 is returned whatever stop() reports.
        LinkedList<BaseDownloadTask<?, ?>> list = new LinkedList<BaseDownloadTask<?, ?>>();

        for (TaskInfo info : tasks) {
            BaseDownloadTask<?, ?> task = getTask(info);
            if (task != null) {
                list.add(task);
            }
        }
        // Every task in the batch is removed from the pool before any stop() call.
        for (BaseDownloadTask<?, ?> task : list) {
            executor.removeTask(task);
        }

        for (BaseDownloadTask<?, ?> task : list) {
            if (task.stop() != 0 && DownloadConfig.autoStartEnabled) {
                DebugLog.fatal(TAG, "停止请求失败:" + task.getInfo().toString());
            }
        }
        return 0;
    }

    public void clearTaskMap() {
        synchronized (taskMap) {
            // Passes the live map to TaskUtil.loadTasks while holding its lock, so no other map
            // reader here runs meanwhile.
            TaskUtil.loadTasks(taskMap);
        }
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Each AppTaskState built in createTask reports here, and the change goes on to listener if
     * one is set.
     */
    @Override
    public void onTaskStateChanged(TaskInfo info, TaskState state) {

        if (listener != null) {
            listener.onTaskStateChanged(info, state);
        }
    }

    public void pauseAll() {
        if (DownloadConfig.autoStartEnabled) {
            DebugLog.info(TAG, "请求暂停所有任务");
        }
        // Infos are gathered under the map lock and paused after it is released.
        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        synchronized (taskMap) {
            for (Map.Entry<String, BaseDownloadTask<?, ?>> entry : taskMap.entrySet()) {
                BaseDownloadTask<?, ?> task = entry.getValue();
                int status = task.getState().getState();
                switch (status) {
                    // Tasks in states 14 to 17 are skipped; any other state, e.g. 11, is paused.
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        break;
                    default:
                        tasks.add(task.getInfo());
                }
            }
        }
        pauseTasks(tasks);
    }

    public synchronized void resumeAll() {
        synchronized (taskMap) {
            try {
                for (Map.Entry<String, BaseDownloadTask<?, ?>> entry : taskMap.entrySet()) {

                    BaseDownloadTask<?, ?> task = entry.getValue();

                    TaskState state = task.getState();
                    boolean start = false;
                    switch (state.getState()) {
                        // Every task not in state 15 or 17 goes back through startTask(task,
                        // true), which returns 2 for tasks already in the pool and restarts the
                        // rest.
                        case 15:
                        case 17:
                            break;
                        default:
                            start = true;
                            break;
                    }
                    if (start) {
                        state.notifyListener(task);
                        startTask(task, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when no task has that name.
     */
    public BaseDownloadTask<?, ?> getTask(TaskInfo info) {
        String key = info.getTaskName();
        // This reads the map under the taskMap lock. A null info throws
        // NullPointerException.
        synchronized (taskMap) {
            return taskMap.get(key);
        }
    }

    /**
     * 删除与任务无关联的临时文件
     */
    public void deleteRedundantFiles() {

        if (DEBUG) {
            DebugLog.debug(TAG, "开始冗余文件");
        }
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Matches by suffix only, so any file with these endings in the scanned folders is
                // a candidate.
                return filename.endsWith(".tmp") //
                        || filename.endsWith(".td") //
                        || filename.endsWith(".td.cfg") //
                        || filename.endsWith(".md.cfg") //
                        || filename.endsWith(".md");
            }
        };

        ArrayList<File> files = new ArrayList<File>();

        // A folder that is missing or cannot be listed adds nothing, because collectFiles skips a
        // null listing.
        collectFiles(files, filter, DownloadPaths.appsDir);

        collectFiles(files, filter, DownloadPaths.themesDir);
        collectFiles(files, filter, DownloadPaths.picturesDir);
        collectFiles(files, filter, DownloadPaths.ringsDir);
        collectFiles(files, filter, DownloadPaths.dataPackageDir);

        synchronized (taskMap) {
            for (Map.Entry<String, BaseDownloadTask<?, ?>> s : taskMap.entrySet()) {
                BaseDownloadTask<?, ?> task = s.getValue();
                TaskInfo info = task.getInfo();

                // keep the temp files of unfinished tasks
                if (!info.isFinished()) {
                    // The resume mode picks the names spared: 1 spares name.tmp, 2 spares name.td
                    // and name.td.cfg, 3 spares name plus extension with .md and .md.cfg, e.g.
                    // a.apk.md and a.apk.md.cfg for name a and extension .apk; other modes spare
                    // nothing. Removal uses File.equals, so the download dir must give the same
                    // path as the scanned folder.
                    switch (info.getDefaultResumeMode()) {
                        case 1:
                            files.remove(new File(info.getDownloadDir(), info.getTaskName() + ".tmp"));
                            break;
                        case 2:
                            files.remove(new File(info.getDownloadDir(), info.getTaskName()
                                    + ".td"));
                            files.remove(new File(info.getDownloadDir(), info.getTaskName()
                                    + ".td.cfg"));
                            break;
                        case 3:
                            files.remove(new File(info.getDownloadDir(), info.getTaskName() + info.getExtension()
                                    + ".md.cfg"));
                            files.remove(new File(info.getDownloadDir(), info.getTaskName() + info.getExtension()
                                    + ".md"));
                            break;
                    }
                }
            }
        }

        // Files that fail to delete are only left out of the count.
        int count = 0;
        for (File f : files) {
            if (f.delete()) {
                count++;
            }
        }
        if (DEBUG) {
            DebugLog.debug(TAG, "删除无关联的任务临时文件：" + count);
        }
    }

    public void collectFiles(ArrayList<File> files, FilenameFilter filter, String path) {
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] temps = new File(path).listFiles(filter);
        if (temps != null) {
            Collections.addAll(files, temps);
        }
    }

    /**
     * 更新任务状态变化
     * @param oldStatus
     * @param status
     */
    public void updateStatusCount(int oldStatus, int status) {
        // The slot is status minus 10; e.g. going from 11 to 14 lowers slot 1, never below 0, and
        // raises slot 4. Statuses of 20 or more are not counted, and an unchanged status changes
        // nothing.
        if (oldStatus != status) {
            if (oldStatus < 20) {
                int oldCount = statusCounts[oldStatus - 10];
                if (oldCount > 0) {
                    statusCounts[oldStatus - 10] = --oldCount;
                }
            }
            if (status < 20) {
                statusCounts[status - 10]++;
            }
        }
    }

    public Map<String, BaseDownloadTask<?, ?>> getTaskMap() {
        // The live map is returned, so callers that walk it should lock it as the code here does.
        return taskMap;
    }

    public void resetStatusCounts() {
        for (int i = 0; i < statusCounts.length; i++) {
            statusCounts[i] = 0;
        }
    }

    public void clear() {
        synchronized (taskMap) {
            // Stored tasks are dropped without stop() being called on them.
            taskMap.clear();
        }
        executor.shutdown();
        // The next getInstance builds a new manager, whose executor takes tasks again.
        instance = null;
    }
}
