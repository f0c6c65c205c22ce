/*
 * Background thread that runs queued TaskItems one at a time. Task ids sit in a Stack used as a
 * list, and their items sit in a map keyed by id. Enqueue, removal and the waiting flag are
 * guarded by the thread's own monitor. run takes the id at index 0, removes it, and calls doTask
 * outside the lock. When nothing is queued it waits on the monitor until wakeUp notifies it, and
 * an interrupt during the wait ends the loop.
 */
package com.ralrazo.UI.weather.task;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class TaskQueueThread extends Thread {
    private boolean waiting = false;
    private Stack<Integer> taskIds = new Stack<>();
    private ConcurrentHashMap<Integer, TaskItem> tasks = new ConcurrentHashMap<>();

    public TaskQueueThread() {
        super();
        this.waiting = false;// init is not waiting
    }

    @Override
    public void run() {
        super.run();
        while (!this.isInterrupted()) {
            TaskItem taskItem;
            synchronized (this) {
                this.waiting = false;
                taskItem = popTask();
            }
            if (taskItem != null) {
                runTask(taskItem);
            }
        }
    }

    /**
     * Takes the id at index 0, not the top of the stack, so order is first-in-first-out apart from
     * front inserts. The id is always removed; an id that is not positive is dropped without
     * returning an item.
     */
    private TaskItem popTask() {
        TaskItem taskItem = null;
        if (!taskIds.isEmpty()) {
            int taskId = taskIds.firstElement();
            try {
                if (taskId > 0) {
                    taskItem = tasks.get(taskId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeTask(taskId);
            }
        } else {
            waitForTask();
        }
        return taskItem;
    }

    /**
     * Exceptions from a task are logged so the loop keeps running.
     */
    private void runTask(TaskItem taskItem) {
        try {
            taskItem.doTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called inside run's synchronized block. wait releases the monitor, so enqueue and wakeUp can
     * proceed meanwhile. On InterruptedException the interrupt flag is set again, so run's loop
     * stops.
     */
    public void waitForTask() {
        synchronized (this) {
            this.waiting = true;
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                this.interrupt();
            }
        }
    }

    /**
     * re-run notify
     */
    public void wakeUp() {
        synchronized (this) {
            this.waiting = false;
            notify();
        }
    }

    /**
     * A back insert ignores a duplicate id and keeps the stored item. A front insert moves an
     * existing id to index 0 and replaces its item. For example, queue [3,5] with 5 enqueued first
     * becomes [5,3].
     */
    public void enqueue(TaskItem taskItem, Boolean first) {
        if (!first) {
            synchronized (this) {
                if (!taskIds.contains(taskItem.taskId)) {
                    taskIds.add(taskItem.taskId);
                    tasks.put(taskItem.taskId, taskItem);
                }
            }
        } else {
            synchronized (this) {
                Integer taskId = taskItem.taskId;
                if (!taskIds.contains(taskId)) {
                    taskIds.add(0, taskId);
                } else {
                    // taskId is an Integer here, so this calls remove(Object), not removal by
                    // index.
                    taskIds.remove(taskId);
                    taskIds.add(0, taskId);
                }
                tasks.put(taskItem.taskId, taskItem);
            }
        }
    }

    /**
     * remove task by taskId, not taskItem
     */
    public void removeTask(int taskId) {
        synchronized (this) {
            if (taskIds.contains(taskId)) {
                // Boxing selects remove(Object); passing the int directly would remove by index.
                taskIds.remove(Integer.valueOf(taskId));
                tasks.remove(Integer.valueOf(taskId));
            }
        }
    }

    public boolean isWaiting() {
        synchronized (this) {
            return waiting;
        }
    }

}
