/*
 * Generic single-table insert and update over IDataBaseRef; subclasses set dataBase, tableName and
 * keyColumn and map entity fields to columns in fillValues. Both operations read the key through
 * getPropertyValue(keyColumn).
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;

import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.util.CommonUtils;
import com.nd.todo.common.StringHelp;
import com.nd.todo.task.entity._BaseClass;

public abstract class OperBaseClass implements IAtomInterface {
	protected IDataBaseRef dataBase;
	protected String tableName;
	protected String keyColumn;

	public int insert(_BaseClass _bc) {
		int insertRowID = 0;
		ContentValues values = new ContentValues();
		fillValues(_bc, values);
		// The key is put after fillValues, overriding any key column it set; an empty String key
		// gets a new UUID, which is also written back to the entity so callers see it.
		Object keyValue = _bc.getPropertyValue(keyColumn);
		if (keyValue instanceof Long) {
			values.put(keyColumn, (Long) keyValue);
		} else {
			String strKeyValue = (String) keyValue;
			if (StringHelp.isEmpty(strKeyValue)) {
				strKeyValue = CommonUtils.newUuid();
				_bc.setPropertyValue(keyColumn, strKeyValue);
			}
			values.put(keyColumn, strKeyValue);
		}
		insertRowID = dataBase.insert(tableName, values);
		return insertRowID;
	}

	public int update(_BaseClass _bc) {
		int affectsRowCount = 0;
		ContentValues values = new ContentValues();
		fillValues(_bc, values);
		// If fillValues added nothing, no update runs and 0 is returned; otherwise the row is
		// matched by its key value.
		if (values.size() > 0) {
			Object keyValue = _bc.getPropertyValue(keyColumn);
			String strKeyValue;
			if (keyValue instanceof Long) {
				strKeyValue = Long.toString((Long) keyValue);
			} else {
				strKeyValue = (String) keyValue;
			}
			affectsRowCount = dataBase.update(tableName, values, keyColumn
					+ "=?", new String[] { strKeyValue });
		}
		return affectsRowCount;
	}

	protected abstract void fillValues(_BaseClass _bc, ContentValues values);
}
