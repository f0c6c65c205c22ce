/*
 * Reads rows of the FAMILY table as EventRecord objects through a SqlDatabase given by
 * setDatabase. loadFamilies converts every row with readFamily, and findById searches that list,
 * so each lookup reads the whole table.
 */
package com.nd.calendar.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.calendar.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

public class FamilyDao implements EventStore {
	private SqlDatabase database;
	
	@Override
	public void setDatabase(SqlDatabase database) {
		this.database = database;
	}
	
	/**
	 * Takes ten consecutive columns from offset in createTable's order, _id through IS_ADD,
	 * mapping SQL NULL to null; only _id is read as a number.
	 */
	public EventRecord readFamily(Cursor cursor, int offset) {
		EventRecord family = new EventRecord(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)
		);
		return family;
	}
	
	/**
	 * Scans the list and returns the first record whose id equals the argument, or null when
	 * nothing matches or no database is set.
	 */
	@Override
	public EventRecord findById(long id) {
		List<EventRecord> family = loadFamilies();
		if (null == family) {
			return null;
		}
		for (EventRecord e : family) {
			if (e.getId().equals(id)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Returns null without a database, and an empty list when the table is empty.
	 */
	public List<EventRecord> loadFamilies() {
		if (null == database) {
			return null;
		}
		final String sql = "select * from FAMILY";
		List<EventRecord> list = null;
		
		list = new ArrayList<EventRecord>();
		Cursor cursor = database.query(sql, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EventRecord event = readFamily(cursor, 0);
					if (null != event) {
						list.add(event);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Defines the ten columns that readFamily reads by position, so the two must change together.
	 * Every column but _id, AGE included, is TEXT.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("CREATE ");
		buffer.append("TABLE ");
		if (ifNotExists) {
			buffer.append("IF NOT EXISTS ");
		}
		buffer.append("'FAMILY' (");
		buffer.append("'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,");
		buffer.append("'NAME' TEXT,");
		buffer.append("'TEL' TEXT,");
		buffer.append("'LABEL' TEXT,");
		buffer.append("'QQ' TEXT,");
		buffer.append("'CITY' TEXT,");
		buffer.append("'SEX' TEXT,");
		buffer.append("'AGE' TEXT,");
		buffer.append("'SHARE_MODE' TEXT,");
		buffer.append("'IS_ADD' TEXT);");
		
		db.execSQL(buffer.toString());	
	}
}
