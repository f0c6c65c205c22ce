/*
 * Single manager that owns the table of tasks keyed by info.key() and the executor that runs them.
 * submitTask deduplicates by key, makes this manager each task's state observer, and either queues
 * the task or sets it to a non-running state. Every state change is then forwarded to the one
 * observer given to setObserver. Pause, stop and restart pick tasks by their state value, and
 * deleteRedundantFiles keeps only temp files that still belong to unfinished tasks. Methods that
 * walk the table lock on taskMap itself.
 */
package com.belnevio.mobomarket.download.mgr;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.task.AppTask;
import com.belnevio.mobomarket.download.task.Task;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.NewTaskExcutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

/**
 * 任务管理器，负责对任务的创建和管理.
 */
public class TaskMgr implements ITaskStateObserver {
    public static final String TAG = TaskMgr.class.getSimpleName();
    /**
     * Only gates the warning logs in deleteRedundantFiles.
     */
    private static final boolean DEBUG = DebugConfig.enableStats;

    private static TaskMgr instance;

    /**
     * 获取单例下载队列的实例对象
     * @return 单例实例
     */
    public static TaskMgr getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new TaskMgr();
        }
        return instance;
    }
    
    /**
     * 储存当前下载任务
     */
    Map<String, Task<?, ?>> taskMap = new LinkedHashMap<String, Task<?, ?>>();
    /**
     * Single downstream receiver of forwarded state changes; while it is null, changes are
     * dropped.
     */
    ITaskStateObserver observer;

    /**
     * One slot per state code from 10 to 19, at index code minus 10; for example, code 15 counts
     * in slot 5.
     */
    private int[] taskCounts = new int[10];

    private NewTaskExcutor executor;
    
    /**
     * 下载队列构造函数,初始化下载线程池
     */
    TaskMgr() {
        // Gives every worker thread the name "Download Thread".
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Download Thread");
            }
        };
        this.executor = new NewTaskExcutor(factory, "DownloadExcutor", 2);
    }

    /**
     * 提交一个任务并启动该任务（如果已经存在有该任务，会检查该任务状态并更新）。
     * 
     * @param task 任务
     * @return 新任务为0，已存在的任务为1，正在下载为2，创建失败为-11
     */
    public synchronized int submitTask(Task<?, ?> task, boolean runNow) {
        // Tasks are matched by info.key(), so a new Task object with the same key is treated as
        // the existing one.
        TaskInfo info = task.getInfo();
        Task<?, ?> originalTask = findTask(info);
        if (originalTask != null) {
            // 已存在该任务
            TaskInfo originalInfo = originalTask.getInfo();
            if (DebugConfig.enableStats) {
                DebugLog.info(TAG, "已存在该任务:" + originalInfo.toString()); 
            }
            // A task still in the executor queue is left running, with only its observer
            // re-attached, and the method returns 2.
            if (executor.isQueued(originalTask)) {
                // 该任务正在下载
                if (DebugConfig.enableStats) {
                    DebugLog.info(TAG, "该任务正在下载:" + originalInfo.toString());
                }
                originalTask.getState().setObserver(this);
                return 2;

            } else {
                // 加入到管理器
                originalTask.getState().setObserver(this);
                // With runNow, the old task is stopped, set to state 11 and handed to the executor
                // again; otherwise it is set to state 14. Both paths return 1.
                if (runNow) {
                    // 停止该任务并重新加入
                    originalTask.stop();
                    originalTask.getState().updateState(11, originalTask);
                    executor.execute(originalTask);
                    if (DebugConfig.enableStats) {
                        DebugLog.info(TAG, "加入到下载队列中:" + originalInfo.toString());
                    }
                } else {
                    originalTask.getState().updateState(14,originalTask);
                }
                return 1;
            }

        } else {
            // Only when insert() returns 0 is the task observed, stored in taskMap and started or
            // parked; any other result returns -11 without touching the table.
            if (task.insert() == 0) {
                task.getState().setObserver(this);
                synchronized (taskMap) {
                    taskMap.put(info.key(), task);
                }
                if (runNow) {
                    task.getState().updateState(11, task);
                    executor.execute(task);
                } else {
                    task.getState().updateState(14, task);
                }
                return 0;
            } else {
                if (DebugConfig.verbose) {
                    DebugLog.error(TAG, "创建任务失败:" + info.toString());
                }
                return -11;
            }
        }

    }

    /**
     * 创建一个任务并提交（如果已经存在有该任务，会检查该任务状态并更新）。
     * 
     * @param info 任务信息
     */
    public int createAndSubmit(TaskInfo info, boolean runNow) {
        // Return codes combine with submitTask's: -10 for null input, the validator's nonzero
        // code, -410 for an unsupported info type, otherwise 0, 1, 2 or -11.
        if (info == null) {
            if (DebugConfig.enableStats) {
                DebugLog.error(TAG, "参数为空");
            }
            return -10;
        } else {
            int validationCode = info.validation();
            if (validationCode != 0) {
                if (DebugConfig.enableStats) {
                    DebugLog.error(TAG, "验证信息不通过:" + info.toString());
                }
                return validationCode;
            }
        }
        
        // 验证通过
        info.init();
        Task<?, ?> task = createTask(info);
        if (task == null) {
            return -410;
        }
        return submitTask(task, runNow);
    }
    

    /**
     * 创建相应任务信息
     * 
     * @param taskInfo 任务信息
     * @return 任务
     */
	public Task<?, ?> createTask(TaskInfo taskInfo) {
		Task<?, ?> task = null;
		// Only AppTaskInfo produces a task; any other type yields null, which createAndSubmit
		// turns into -410.
		if (taskInfo instanceof AppTaskInfo) {
			AppTaskInfo appInfo = (AppTaskInfo) taskInfo;
			task = new AppTask(appInfo, new AppTaskState());
		}
		return task;
	}

    /**
     * 停止任务
     * 
     * @param taskList
     * @return 0
     */
    public int stopTasks(List<TaskInfo> taskList) {
        // Infos with no matching task are skipped. All matches are collected first and then
        // removed from the executor.
        LinkedList<Task<?,?>> tasks = new LinkedList<Task<?, ?>>();
        for (TaskInfo info : taskList) {
            Task<?, ?> task = findTask(info);
            if (task != null) {
                tasks.add(task);
            }
        }
        for (Task<?, ?> tmp : tasks) {
            executor.removeTask(tmp);
        }

        for (Task<?, ?> tmp : tasks) {
            // A nonzero status code is only logged; the method returns 0 whatever happens.
            if (tmp.getStatusCode() != 0 && DebugConfig.enableStats) {
                DebugLog.error(TaskMgr.TAG, "停止请求失败:" + tmp.getInfo().toString());
            }
        }
        return 0;
    }

    /** 加载任务到任务表中 */
    public void clearAll() {
        // Fills taskMap through TaskUtil.loadAppTasks while holding the map's lock.
        synchronized (taskMap) {
            TaskUtil.loadAppTasks(taskMap);
        }
    }

    public void setObserver(ITaskStateObserver observer) {
        this.observer = observer;

    }

    @Override
    public void onTaskStateChanged(TaskInfo info, TaskState stateableObject) {
        // Forwarding happens on whatever thread reported the change.
        if (observer != null) {
            observer.onTaskStateChanged(info, stateableObject);
        }
    }

    /**
     * 停止所有任务
     */
    public void pauseAllTasks() {
        if (DebugConfig.enableStats) {
            DebugLog.info(TaskMgr.TAG, "请求暂停所有任务");
        }
        // Infos are collected under the map lock, and stopTasks is called after the lock is
        // released.
        List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
        synchronized (taskMap) {
            for (Map.Entry<String, Task<?, ?>> entry : taskMap.entrySet()) {
                Task<?, ?> task = entry.getValue();
                // Tasks with state 14 to 17 are left alone; every other task is stopped.
                switch (task.getState().value()) {
                case 14:
                case 15:
                case 16:
                case 17:
                    break;
                default:
                    taskInfoList.add(task.getInfo());
                    break;
                }
            }
        }
        stopTasks(taskInfoList);
    }


    /**
     * 重启所有除停止及已完成外的任务
     */
    public synchronized void restartTasks() {
        // Holds both the manager's monitor and the map lock. submitTask is reentrant on this, and
        // every task here is already in taskMap, so it takes the existing-task path and does not
        // modify the map mid-iteration.
        synchronized (taskMap) {
            try {
                for (Map.Entry<String, Task<?, ?>> entry : taskMap.entrySet()) {
                    Task<?, ?> task = entry.getValue();
                    TaskState state = task.getState();
                    // Every task except those in state 15 or 17 is resubmitted with runNow set.
                    switch (state.value()) {
                    case 15:
                    case 17:
                        break;
                    default:
                        state.setObserver(this);
                        submitTask(task, true);
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, so tasks after the failing one are not resubmitted.
                e.printStackTrace();
                
            }
        }
    }

    /**
     * 读取任务信息
     * 
     * @param info 任务信息
     * @return 任务
     */
    public Task<?, ?> findTask(TaskInfo info) {
        // Reads the map without taking its lock.
        String key = info.key();
        return taskMap.get(key);
    }

    /**
     * 删除冗余的任务文件。 包括.tmp,.td,.td.cfg,.md,.md.cfg文件。
     */
    public void deleteRedundantFiles() {
        if (DEBUG) {
            DebugLog.warn(TAG, "开始冗余文件");
        }
        // Matches the temp-file suffixes produced by the three download types handled in the
        // switch below.
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return (filename.endsWith(".tmp") 
                    || filename.endsWith(".td")
                    || filename.endsWith(".td.cfg")
                    || filename.endsWith(".md.cfg")
                    || filename.endsWith(".md"));
            }

        };
        // Collects candidates from five resource directories; whatever remains after the filtering
        // below is deleted.
        ArrayList<File> files = new ArrayList<File>();
        collectFiles(files, filter, Enviroment.appsDir);
        collectFiles(files, filter, Enviroment.themesDir);
        collectFiles(files, filter, Enviroment.picturesDir);
        collectFiles(files, filter, Enviroment.ringsDir);
        collectFiles(files, filter, Enviroment.dataPackageDir);

        synchronized (taskMap) {
            for (Map.Entry<String, Task<?, ?>> entry : taskMap.entrySet()) {
                TaskInfo info = entry.getValue().getInfo();
                // Temp files of finished tasks stay in the list and are deleted.
                if (info.done()) {
                    continue;
                }
                // Each download type protects its own files; for example, dir "/x/apps", key "abc"
                // and type 2 keep "/x/apps/abc.td" and "/x/apps/abc.td.cfg". Removal uses
                // File.equals, so the paths must match those returned by listFiles.
                switch (info.getDownType()) {
                case 1:
                    files.remove(new File(info.dir(), info.key() + ".tmp"));
                    break;
                case 2:
                    files.remove(new File(info.dir(), info.key() + ".td"));
                    files.remove(new File(info.dir(), info.key() + ".td.cfg"));
                    break;
                case 3:
                    files.remove(new File(info.dir(), info.key() + info.getSuffix() + ".md.cfg"));
                    files.remove(new File(info.dir(), info.key() + info.getSuffix() + ".md"));
                    break;
                }
            }
        }
        int count = 0;
        for (File file : files) {
            // Only files that were actually deleted are counted.
            if (file.delete())
                count++;
        }
        
        if (DEBUG) {
            DebugLog.warn(TAG, "删除无关联的任务临时文件：" + count);
        }
    }

    public void collectFiles(ArrayList<File> files, FilenameFilter filter, String path) {
        // listFiles returns null for a missing path or one that is not a directory, and nothing is
        // added in that case.
        File[] needFiles = new File(path).listFiles(filter);
        if (needFiles != null) {
            Collections.addAll(files, needFiles);
        }
    }

    public void updateCount(int oldStateCode, int newStateCode) {
        // Equal codes leave the counts unchanged. Codes of 20 or more are not counted, and a slot
        // is only decremented while it is above zero. For example, going from 12 to 15 lowers slot
        // 2 and raises slot 5.
        if (oldStateCode != newStateCode) {
            if (oldStateCode < 20) {
                if (taskCounts[oldStateCode - 10] > 0) {
                    taskCounts[oldStateCode - 10]--;
                }
            }

            if (newStateCode < 20) {
                taskCounts[newStateCode - 10]++;
            }
        }

    }

    /**
     * Returns the live map, not a copy; callers that iterate it should synchronize on it as the
     * methods here do.
     */
    public Map<String, Task<?, ?>> getTaskMap() {
        return taskMap;
    }

    public void resetCounts() {
        for (int i = 0; i < 10; i++) {
            taskCounts[i] = 0;
        }
    }

    /**
     * Empties the task table, then shuts down the executor; the singleton instance itself is kept.
     */
    public void release() {
        synchronized (taskMap) {
            taskMap.clear();
        }

        executor.shutdown();
    }

}
