/*
 * Gives callers one shared entry point for task and schedule storage. A lazily created single
 * instance forwards each call, with its arguments unchanged, to the TaskStore obtained from the
 * passed Context, and returns whatever that store returns. Apart from the instance itself no state
 * is kept here, so any rules on the order of calls belong to TaskStore.
 */
package com.nd.todo.task;

import android.content.Context;

import com.nd.todo.task.entity.DailyCount;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity.TaskItem;
import com.nd.todo.task.store.TaskStore;

import java.util.ArrayList;

public class TaskManager {

    /**
     * Created on the first getInstance call and then reused; the manager holds no other fields, so
     * sharing it carries no per-caller state.
     */
    private static TaskManager instance = null;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private TaskManager() {
    }

    /**
     * Reaches the store's addTask together with the owner uid, while addTask below reaches
     * updateTask, so each wrapper behaves as the store call it forwards to.
     */
    public int saveTask(Context cxt, Task task, String uid) {
        return TaskStore.getInstance(cxt).addTask(task, uid);
    }

    public int addTask(Context cxt, Task task) {
        return TaskStore.getInstance(cxt).updateTask(task);
    }

    public int deleteTask(Context cxt, Task task) {
        return TaskStore.getInstance(cxt).deleteTask(task);
    }

    public ArrayList<Task> searchTasks(Context cxt, String uid, String date, String reg, String uapid) {
        return TaskStore.getInstance(cxt).queryRepeatingTasks(uid, date, reg, uapid);
    }

    public ArrayList<Task> listTasksBetween(Context cxt, String startDate, String endDate,
                                            String uid, String reg) {
        return TaskStore.getInstance(cxt).queryTasksByDate(startDate, endDate, uid, reg);
    }

    public ArrayList<Task> listTasksByPage(Context cxt, String uid, int pageIndex) {
        return TaskStore.getInstance(cxt).queryTasksByStatus(uid, pageIndex);
    }

    /**
     * Has no return value; the caller's dailyCounts list is handed to the store's loadDailyCounts
     * as is.
     */
    public void updateTaskSchedules(Context cxt, String uid, String classifyID, String date,
                                    ArrayList<DailyCount> dailyCounts) {
        TaskStore.getInstance(cxt).loadDailyCounts(uid, classifyID, date, dailyCounts);
    }

    public ArrayList<TaskItem> listTasks(Context cxt, String uid) {
        return TaskStore.getInstance(cxt).queryRepeatItems(uid);
    }

    /**
     * Forwards only the uid, to reassignUnownedTasks, whereas deleteTasksByUid forwards it to
     * clearTaskOwner.
     */
    public void removeTasks(Context cxt, String uid) {
        TaskStore.getInstance(cxt).reassignUnownedTasks(uid);
    }

    public void changeUid(Context cxt, String oldUid, String newUid) {
        TaskStore.getInstance(cxt).transferTasks(oldUid, newUid);
    }

    public void deleteTasksByUid(Context cxt, String uid) {
        TaskStore.getInstance(cxt).clearTaskOwner(uid);
    }

    //******************************* schedule ******************************************//

    public void changeScheduleUid(Context cxt, String oldUid, String newUid) {
        // The only schedule call that also passes the Context itself on to the store method.
        TaskStore.getInstance(cxt).moveSchedules(cxt, oldUid, newUid);
    }

    public ArrayList<Schedule> searchSchedules(Context cxt, String uid, String date, String reg, String uapid) {
        return TaskStore.getInstance(cxt).queryRepeatingSchedules(uid, date, reg, uapid);
    }

    public void deleteSchedulesByUid(Context cxt, String uid) {
        TaskStore.getInstance(cxt).clearScheduleOwner(uid);
    }

    public ArrayList<Schedule> listSchedulesBetween(Context cxt, String startDate, String endDate,
                                                    String uid, String reg) {
        return TaskStore.getInstance(cxt).querySchedulesByDate(startDate, endDate, uid, reg);
    }

    public ArrayList<Schedule> listSchedulesByPage(Context cxt, String uid, int pageIndex) {
        return TaskStore.getInstance(cxt).querySchedulesByStatus(uid, pageIndex);
    }

    /**
     * Pairs the same way as the task methods: saveSchedule reaches addSchedule with a uid, and
     * addSchedule reaches updateSchedule.
     */
    public int saveSchedule(Context cxt, Schedule task, String uid) {
        return TaskStore.getInstance(cxt).addSchedule(task, uid);
    }

    public int addSchedule(Context cxt, Schedule task) {
        return TaskStore.getInstance(cxt).updateSchedule(task);
    }


    public int deleteSchedule(Context cxt, Schedule schedule) {
        return TaskStore.getInstance(cxt).deleteSchedule(schedule);
    }

}
