package com.nd.todo.task.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.rj.common.db.BaseDBHelper;
import com.nd.todo.util.CommonUtils;
import com.nd.todo.task.entity.Schedule;
import com.nd.todo.task.entity._BaseClass;
import com.nd.todo.task.storage.TodoDatabaseHelper;

import java.util.ArrayList;

public class ScheduleDao extends BaseDao {
    private static ScheduleDao instance;

    public static ScheduleDao getInstance() {

        if (instance == null) {
            instance = new ScheduleDao();
        }

        return instance;
    }

    /**
     * BaseDao.insert and update read these three fields, so they must be set before either is
     * called.
     */
    private ScheduleDao() {
        this.tableName = "tb_schedule";
        this.keyColumn = "id";
        this.database = TodoDatabaseHelper.getInstance();
    }

    @Override
    protected void fillValues(_BaseClass item, ContentValues values) {
        // Every column is put unconditionally, so an update rewrites all of them from the object;
        // a non-Schedule item leaves values empty, so update returns 0 without touching the row.
        if (item instanceof Schedule) {
            Schedule schedule = (Schedule) item;
            values.put("id", schedule.id);
            values.put("sid", schedule.sid);
            values.put("parent", schedule.parent);
            values.put("name", schedule.name);
            values.put("start", schedule.start);
            values.put("end", schedule.end);
            values.put("remind", schedule.remind);
            values.put("descript", schedule.descript);
            values.put("status", schedule.status);
            values.put("uid", schedule.uid);
            values.put("interval", schedule.interval);
            values.put("isfullday", schedule.isfullday);
            values.put("repeat_weekday", schedule.repeat_weekday);
            values.put("repeat_start", schedule.repeat_start);
            values.put("repeat_end", schedule.repeat_end);
            values.put("repeat_day", schedule.repeat_day);
            values.put("repeat_week", schedule.repeat_week);
            values.put("repeat_month", schedule.repeat_month);
            values.put("action", schedule.action);
            values.put("executor_oapid", schedule.executor_oapid);
            values.put("executor_uapid", schedule.executor_uapid);
            values.put("reportor_oapid", schedule.reportor_oapid);
            values.put("reportor_uapid", schedule.reportor_uapid);
            values.put("executor_name", schedule.executor_name);
            values.put("reportor_name", schedule.reportor_name);
            values.put("version", schedule.version);
            values.put("create_time", schedule.create_time);
            values.put("conflict_state", schedule.conflict_state);
            values.put("repeat_type", schedule.repeat_type);
            values.put("is_remind", schedule.is_remind);
            values.put("sync_state", schedule.sync_state);
            values.put("almanac_repeat_type", schedule.almanac_repeat_type);
            values.put("almanac_repeat_date", schedule.almanac_repeat_date);
        }
    }

    public int insertSchedule(Schedule schedule, String executor_name) {
        // schedule.id must not be null, since equals is called on it; an empty id is replaced here
        // with a new UUID.
        if (schedule.id.equals(""))
            schedule.id = CommonUtils.newUuid();
        // A null or empty name leaves both name fields as they were; otherwise executor and
        // reportor names are set to the same value.
        if (executor_name != null && !executor_name.equals("")) {
            schedule.executor_name = executor_name;
            schedule.reportor_name = executor_name;
        }
        // The owner uid also becomes the executor and reportor uapid, the same three columns that
        // changeUid later rewrites together.
        if (schedule.uid != null && !schedule.uid.equals("")) {
            schedule.executor_uapid = schedule.uid;
            schedule.reportor_uapid = schedule.uid;
        }
        return getInstance().insert(schedule);
    }

    public int updateSchedule(Schedule schedule) {
        return getInstance().update(schedule);
    }

    /**
     * The argument goes unchanged to database.query, the same call countByUid gives a full SELECT
     * statement. A failure while reading rows is printed and the rows read so far are returned;
     * the cursor is closed either way.
     */
    public ArrayList<Schedule> queryByWhere(String where) {
        ArrayList<Schedule> list = new ArrayList<Schedule>();
        Cursor cursor = database.query(where);
        try {
            // A null or empty cursor yields an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Schedule item = new Schedule();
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

    public int deleteSchedule(Schedule schedule) {
        // Quotes inside the id are doubled, so the id a'b becomes the literal 'a''b'.
        String where = " WHERE id='" + escapeSql(schedule.id) + "'";
        return database.execSql("DELETE FROM tb_schedule " + where);
    }

    /**
     * Returns -1 when the query gives a null or empty cursor; otherwise COUNT returns one row
     * holding 0 or more.
     */
    public int countByUid(String uid) {
        int count = 0;
        String where = " WHERE uid='" + escapeSql(uid) + "'";
        String sql = "SELECT COUNT(uid) FROM tb_schedule " + where;
        Cursor cur = this.database.query(sql);
        try {
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                count = cur.getInt(0);
            } else {
                count = -1;
            }
        } finally {
            BaseDBHelper.closeCursor(cur);
        }
        return count;
    }

    public void changeUid(String oldUid, String newUid) {
        int count = this.countByUid(oldUid);
        // A count of 0 or -1 skips the update. The new uid replaces uid and both uapid columns
        // through bound arguments, so no escaping is needed here.
        if (count > 0) {
            database.execSqlWithArgs(
                    "update tb_schedule set uid=?, executor_uapid=?, reportor_uapid=? where uid=? ",
                    new Object[]{newUid, newUid, newUid, oldUid});
        }
    }
}
