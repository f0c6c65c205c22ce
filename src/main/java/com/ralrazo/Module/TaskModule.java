/*
 * Singleton bridge between the calendar and the to-do task platform. Queries pass the current user
 * id, which is null when nobody is logged in, and copy the platform's Task results into new
 * CalendarBusiness lists. Save and delete return true only when the platform returns 0. The month
 * and range loaders fill a container the caller supplies with per-day task statistics, and return
 * false on any caught exception or when that container ends up empty.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.common.Const;
import com.nd.todo.task.TodoTaskPlatform;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.DayTaskInfo;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;
import java.util.Date;

public class TaskModule {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one instance.
     */
    private static TaskModule instance;

    public synchronized static TaskModule getInstance() {
        if (instance == null) {
            instance = new TaskModule();
        }
        return instance;
    }

    private TaskModule() {
    }

    /**
     * Zero or a negative id from the login SDK gives null, e.g. uid 0 gives null and uid 1024
     * gives "1024".
     */
    private String getUid() {
        long uid = LoginSdk.getCurrentUid();
        return uid > 0 ? Long.toString(uid) : null;
    }

    /**
     * Anything other than a Task leaves nResult at -1, so the method returns false and sends no
     * analytics event.
     */
    public boolean saveTask(Context context, CalendarBusiness calendarBusiness) {
        int nResult = -1;
        if (calendarBusiness instanceof Task) {
            Task task = (Task) calendarBusiness;
            // An empty id marks a task that is not yet stored, which is inserted with the current
            // session id; a non-empty id updates the stored record in place.
            if (TextUtils.isEmpty(task.id)) {
                String uid = getUid();
                // The task's uid is overwritten only when a user is logged in; otherwise any uid
                // it already carries is kept.
                if (!TextUtils.isEmpty(uid)) {
                    task.uid = uid;
                }
                nResult = TodoTaskPlatform.getInstance().saveTask(context, task, LoginSdk.getSessionId());
                Analytics.submitEvent(context, 170302);
            }
            else {
                Analytics.submitEvent(context, 170304);
                nResult = TodoTaskPlatform.getInstance().updateTask(context, task);
            }
        }
        return nResult == 0;
    }

    public ArrayList<CalendarBusiness> getTasksInRange(Context context, String strBegin, String strEnd) {
        Date date = ComfunHelp.parseDate(strBegin);
        DateInfo dateInfo =
        new DateInfo(date);
        // The lunar and month-day strings come from strBegin only, not from each day of the range,
        // and the platform receives them together with the range bounds.
        String strLunar = LunarUtil.getLunarDateString(dateInfo);
        String strGree = DateInfoFormatterUtil.formatMonthDay(dateInfo);
        ArrayList<Task> taskArr = TodoTaskPlatform.getInstance().getTasksInRange(context, getUid(), strBegin, strEnd, strLunar, strGree);
        ArrayList<CalendarBusiness> result = new ArrayList<>();
        result.addAll(taskArr);
        return result;
    }

    public ArrayList<CalendarBusiness> getTasksInRangeByLunar(Context context, String strBegin, String strEnd) {
        Date date = ComfunHelp.parseDate(strBegin);
        DateInfo dateInfo =
        new DateInfo(date);
        String strLunar = LunarUtil.getLunarDateString(dateInfo);
        String strGree = DateInfoFormatterUtil.formatMonthDay(dateInfo);
        // Takes the same inputs as getTasksInRange, but the query goes to the platform's
        // getTasksOnDate.
        ArrayList<Task> taskArr = TodoTaskPlatform.getInstance().getTasksOnDate(context, getUid(), strBegin, strEnd, strLunar, strGree);
        ArrayList<CalendarBusiness> result = new ArrayList<>();
        result.addAll(taskArr);
        return result;
    }

    public boolean deleteTask(Context context, CalendarBusiness calendarBusiness) {
        int nResult = -1;
        if (calendarBusiness instanceof Task) {
            Task task = (Task) calendarBusiness;
            // A non-empty sid keeps the record, sets its status to deleted and saves it through
            // updateTask; with no sid the task is removed through deleteTask.
            if (!TextUtils.isEmpty(task.sid)) {
                task.status = Const.STATUS.deleted;
                nResult = TodoTaskPlatform.getInstance().updateTask(context, task);
            }
            else {
                nResult = TodoTaskPlatform.getInstance().deleteTask(context, task);
            }
        }
        // This event is sent on every call, including for non-Task input and for failed deletes.
        Analytics.submitEvent(context, 170303);
        return nResult == 0;
    }

    public ArrayList<CalendarBusiness> getAllTasks(Context context) {
        ArrayList<Task> taskArr = TodoTaskPlatform.getInstance().getAlwaysShownTasks(context, getUid());
        ArrayList<CalendarBusiness> result = new ArrayList<>();
        result.addAll(taskArr);
        return result;
    }

    public ArrayList<CalendarBusiness> getTasksByType(Context context, int type) {
        ArrayList<Task> taskArr = TodoTaskPlatform.getInstance().getTasksByFilter(context, getUid(), type);
        ArrayList<CalendarBusiness> result = new ArrayList<>();
        result.addAll(taskArr);
        return result;
    }

    // 该接口只包含任务数据，不包含其它CalendarBusiness
    public boolean loadMonthTasks(Context context, int year, int month, SparseArray<DayTaskInfo> taskHashMap) {
        try {
            // The map is cleared first, so entries from an earlier call never remain.
            taskHashMap.clear();

            String end;
            String begin;
            // year is padded to 4 digits and month to 2. For example, year 2023 and month 5 give
            // "2023-05-01" to "2023-05-31".
            if (month > 0) {
                StringBuilder dayBuilder = new StringBuilder();
                DateInfoFormatterUtil.appendPadded(dayBuilder, year, 4);
                dayBuilder.append("-");
                DateInfoFormatterUtil.appendPadded(dayBuilder, month, 2);
                dayBuilder.append("-01");
                begin = dayBuilder.toString();

                dayBuilder = new StringBuilder();
                DateInfoFormatterUtil.appendPadded(dayBuilder, year, 4);
                dayBuilder.append("-");
                DateInfoFormatterUtil.appendPadded(dayBuilder, month, 2);
                dayBuilder.append("-31");
                end = dayBuilder.toString();
            }
            else {
                // With month 0 or below, the range is the whole year, e.g. "2023-01-01" to
                // "2023-12-31".
                begin = year + "-01-01";
                end = year + "-12-31";
            }
            ArrayList<DayTaskInfo> taskInfos = new ArrayList<>();
            TodoTaskPlatform.getInstance().loadDayTaskStats(context, getUid(), begin, end, taskInfos);

            for (DayTaskInfo taskInfo : taskInfos) {
                // Keys are each entry's day. A later entry with the same value
                // replaces the earlier one.
                taskHashMap.put(taskInfo.day, taskInfo);
            }

            taskInfos.clear();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The result is false both when an exception was caught and when no day has tasks, so
        // callers cannot tell these two cases apart from it.
        return taskHashMap.size() > 0;
    }

    // 该接口只包含任务数据，不包含其它CalendarBusiness
    public boolean loadTasksInRange(Context context, DateInfo begin, DateInfo end, ArrayList<DayTaskInfo> taskInfos) {
        // Results are appended to the caller's taskInfos; the list is not cleared here, so entries
        // already in it count toward a true result.
        try {
            String strBegin = DateInfoFormatterUtil.formatDate(begin);
            String strEnd = DateInfoFormatterUtil.formatDate(end);
            TodoTaskPlatform.getInstance().loadDayTaskStats(context, getUid(), strBegin, strEnd, taskInfos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return taskInfos.size() > 0;
    }

    /**
     * Any exception from the platform is printed and replaced by an empty list, so callers get an
     * empty result instead of an exception.
     */
    public ArrayList<CalendarBusiness> getTasksSafely(Context context) {
        ArrayList<CalendarBusiness> arr;
        try {
            arr = TodoTaskPlatform.getInstance().getCalendarBusinessList(context, getUid());
        } catch (Exception e) {
            e.printStackTrace();
            arr = new ArrayList<>();
        }
        return arr;
    }

    public void removeTask(Context context, long id) {
        // The id is passed to the platform as a decimal string, e.g. 42 becomes "42".
        TodoTaskPlatform.getInstance().fillEmptyUid(context, Long.toString(id));
    }

    public void updateTaskStatus(Context context, long id) {
        // Passes the id as a string together with the current user id, which is null when nobody
        // is logged in.
        TodoTaskPlatform.getInstance().replaceUid(context, Long.toString(id), getUid());
    }

    public void restoreTask(Context context, long id) {
        TodoTaskPlatform.getInstance().clearUid(context, Long.toString(id));
    }
}
