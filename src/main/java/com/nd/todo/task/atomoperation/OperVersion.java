/*
 * Singleton operator for tb_version keyed by versionid, mapping every Version field to its column
 * for the inherited insert and update.
 */
package com.nd.todo.task.atomoperation;

import android.content.ContentValues;

import com.nd.todo.task.dbreposit.CfgDBHelper;
import com.nd.todo.task.entity.Version;
import com.nd.todo.task.entity._BaseClass;

public class OperVersion extends OperBaseClass {

	private static OperVersion instance;

	private OperVersion() {
		tableName = "tb_version";
		keyColumn = "versionid";
		dataBase = CfgDBHelper.getInstance();
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized OperVersion getInstance() {
		if (instance == null) {
			instance = new OperVersion();
		}
		return instance;
	}

	protected void fillValues(_BaseClass _bc, ContentValues values) {
		// Casts without checking, so a non-Version argument throws ClassCastException; all ten
		// columns are always written.
		Version version = (Version) _bc;
		values.put("id", version.id);
		values.put("versionid", version.versionid);
		values.put("version", version.version);
		values.put("dstid", version.dstid);
		values.put("srcid", version.srcid);
		values.put("srcversion", version.srcversion);
		values.put("dstversion", version.dstversion);
		values.put("type", version.type);
		values.put("edition_type", version.edition_type);
		values.put("uid", version.uid);
	}

}
