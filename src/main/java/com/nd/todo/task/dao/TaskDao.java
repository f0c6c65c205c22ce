package com.nd.todo.task.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.todo.util.CommonUtils;
import com.nd.todo.task.entity.Task;
import com.nd.todo.task.entity._BaseClass;
import com.nd.todo.task.storage.TodoDatabaseHelper;

import java.util.ArrayList;

public class TaskDao extends BaseDao {
    private static TaskDao instance;

    public static TaskDao getInstance() {
        if (instance == null) {
            instance = new TaskDao();
        }
        return instance;
    }

    /**
     * BaseDao reads these fields in insert and update.
     */
    private TaskDao() {
        this.tableName = "TB_TASK";
        this.keyColumn = "id";
        this.database = TodoDatabaseHelper.getInstance();
    }

    @Override
    protected void fillValues(_BaseClass item, ContentValues values) {
        if (item instanceof Task) {
            Task task = (Task) item;
            values.put("id", task.id);

            // sid, name and create_time are put only when non-empty, so an update with them blank
            // keeps the stored values and an insert leaves them out of the row.
            if (!TextUtils.isEmpty(task.sid)) {
                values.put("sid", task.sid);
            }
            if (!TextUtils.isEmpty(task.name)) {
                values.put("name", task.name);
            }
            if (!TextUtils.isEmpty(task.create_time)) {
                values.put("create_time", task.create_time);
            }
            // The remaining columns are put every time, so an update overwrites them with whatever
            // the object holds.
            values.put("descript", task.descript);
            values.put("endtime", task.endtime);
            values.put("estimated", task.estimated);
            values.put("executor_name", task.executor_name);
            values.put("executor_oapid", task.executor_oapid);
            values.put("executor_uapid", task.executor_uapid);
            values.put("project", task.project);
            values.put("project_name", task.project_name);
            values.put("remind", task.remind);
            values.put("reportor_name", task.reportor_name);
            values.put("reportor_oapid", task.reportor_oapid);
            values.put("reportor_uapid", task.reportor_uapid);
            values.put("uid", task.uid);
            values.put("action", task.action);
            values.put("conflict_state", task.conflict_state);
            values.put("delete_state", task.delete_state);
            values.put("edit_state", task.edit_state);
            values.put("is_remind", task.is_remind);
            values.put("isstar", task.isstar);
            values.put("priority", task.priority);
            values.put("process", task.process);
            values.put("status", task.status);
            values.put("sync_state", task.sync_state);
            values.put("type", task.type);
            values.put("version", task.version);
            values.put("hasother", task.hasother);
            values.put("voice", task.voice);
            values.put("almanac_repeat_type", task.almanac_repeat_type);
            values.put("almanac_repeat_date", task.almanac_repeat_date);
        }
    }

    public int insertTask(Task task, String executor_name) {
        // task.id must not be null, since equals is called on it; an empty id gets a new UUID
        // here.
        if (task.id.equals("")) {
            task.id = CommonUtils.newUuid();
        }

        // A non-empty executor_name is copied to both name fields, and a non-empty uid to both
        // uapid fields; otherwise those fields keep their values.
        if (executor_name != null && !executor_name.equals("")) {
            task.executor_name = executor_name;
            task.reportor_name = executor_name;
        }

        if (task.uid != null && !task.uid.equals("")) {
            task.executor_uapid = task.uid;
            task.reportor_uapid = task.uid;
        }

        return getInstance().insert(task);
    }

    public int updateTask(Task task) {
        return getInstance().update(task);
    }

    /**
     * The argument is passed unchanged to database.query. A null or empty result gives an empty
     * list; a read failure is printed and the partial list is returned, with the cursor closed in
     * every case.
     */
    public ArrayList<Task> queryTasks(String where) {
        ArrayList<Task> list = new ArrayList<Task>();
        Cursor cursor = database.query(where);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Task item = new Task();
                    item.LoadFormCursor(cursor);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return list;
    }

    public int deleteTask(Task task) {
        // Only the id is matched, with quotes doubled by escapeSql; the return value is whatever
        // execSql reports.
        String where = " WHERE id='" + escapeSql(task.id) + "'";
        return database.execSql("DELETE FROM tb_task " + where);
    }
}
