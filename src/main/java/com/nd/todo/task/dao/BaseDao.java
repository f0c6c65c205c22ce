/*
 * Shared insert and update logic for DAOs. A subclass sets tableName, keyColumn and database and
 * maps its entity into ContentValues through fillValues. These methods then add or use the key
 * column value before calling the database helper.
 */
package com.nd.todo.task.dao;

import android.content.ContentValues;

import com.nd.rj.common.db.DbCallback;
import com.nd.todo.util.CommonUtils;
import com.nd.todo.util.StringUtils;
import com.nd.todo.task.entity._BaseClass;

public abstract class BaseDao {

    protected String tableName;
    protected String keyColumn;

    protected DbCallback database;

    protected abstract void fillValues(_BaseClass item, ContentValues values);

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    protected static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public int insert(_BaseClass item) {
        ContentValues values = new ContentValues();
        fillValues(item, values);
        // The key is read back by column name and may be a Long or a String; any other non-null
        // type fails the String cast.
        Object objValue = item.getPropertyValue(keyColumn);
        if (objValue instanceof Long) {
            long value = (Long) objValue;
            values.put(keyColumn, value);
        } else {
            String value = (String) objValue;
            // An empty or null string key gets a fresh UUID, which is written back to the item so
            // the caller sees the id that was stored.
            if (StringUtils.isEmpty(value)) {
                value = CommonUtils.newUuid();
                item.setPropertyValue(keyColumn, value);
            }
            values.put(keyColumn, value);
        }

        return this.database.insertRow(tableName, values);
    }

    public int update(_BaseClass item) {
        int r = 0;
        ContentValues values = new ContentValues();
        fillValues(item, values);
        // When fillValues added nothing, no update runs and 0 is returned.
        if (values.size() > 0) {
            Object objValue = item.getPropertyValue(keyColumn);
            String value = "";
            if (objValue instanceof Long) {
                value = Long.toString((Long) objValue);
            } else {
                value = (String) objValue;
            }
            r = database.updateRow(tableName, values, keyColumn + "=?", new String[]{value});
        }
        return r;
    }
}
