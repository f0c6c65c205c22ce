/*
 * Worker thread that runs queued TaskBase objects one at a time, taking each from the front of an
 * id list. Ids are kept in the list for ordering and tasks in a map by id, and both change only
 * under this object's monitor. When the list is empty the thread waits on its own monitor until
 * wakeUp, and the loop ends once the thread is interrupted.
 */
package com.ralrazo.UI.weather.thread_task_queue_helper;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadTaskQueue extends Thread {
    private boolean waiting = false;
    private Stack<Integer> taskIdStack = new Stack<Integer>();
    private ConcurrentHashMap<Integer, TaskBase> taskMap = new ConcurrentHashMap<Integer, TaskBase>();

    public ThreadTaskQueue(){
        waiting = false;
    }

    @Override
    public void run() {
        super.run();
        TaskBase task;
        while (!isInterrupted()) {
            synchronized (this) {
                waiting = false;
                task = null;
                // pollTask runs under the monitor; when the list is empty, its wait releases the
                // monitor so addTask can go on.
                task = pollTask();
            }
            if (task != null) {
                // The task runs outside the lock, so other tasks can be added while it executes.
                executeTask(task);
            }
        }
    }

    private TaskBase pollTask() {
        TaskBase task = null;
        if (!taskIdStack.isEmpty()) {
            // Normal adds append to the list and top adds insert at its front, so normal tasks run
            // first-in first-out and a top task runs next.
            int taskId1 = taskIdStack.firstElement();
            try {
                // Ids of zero or below are never run, but finally still removes them.
                if (taskId1 > 0) {
                    task = taskMap.get(taskId1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeTask(taskId1);
            }
        } else {
            waitForTask();
        }
        return task;
    }

    private void executeTask(TaskBase task) {
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void waitForTask() {
        synchronized (this) {
            this.waiting = true;
            try {
                this.wait();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                // Sets the interrupt flag again, since wait cleared it, so the run loop ends.
                this.interrupt();
            }
        }
    }

    public void wakeUp() {
        synchronized (this) {
            this.waiting = false;
            this.notify();
        }
    }

    public void addTask(TaskBase task, Boolean add_top) {
        if (!add_top) {
            synchronized (this) {
                // A duplicate id added normally is ignored and the earlier task kept; a top add
                // instead moves the id to the front and replaces the task.
                if (!taskIdStack.contains(task.taskId)) {
                    taskIdStack.add(task.taskId);
                    taskMap.put(task.taskId, task);
                }
            }
        } else {
            synchronized (this) {
                Integer i = task.taskId;
                if (!taskIdStack.contains(i)) {
                    taskIdStack.add(0, i);
                } else {
                    taskIdStack.remove(i);
                    taskIdStack.add(0, i);
                }
                taskMap.put(task.taskId, task);
            }
        }
    }

    public void removeTask(int taskId) {
        synchronized (this) {
            if (taskIdStack.contains(taskId)) {
                taskIdStack.remove(Integer.valueOf(taskId));
                taskMap.remove(Integer.valueOf(taskId));
            }
        }
    }

    public boolean isWaiting() {
        synchronized (this) {
            return waiting;
        }
    }
}
