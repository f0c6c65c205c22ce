/*
 * Keeps FamilyDetail objects as rows of the TIP_MESSAGE table, using column names from greenDAO
 * Property constants. createTable works on a raw SQLiteDatabase, while every other method goes
 * through the SqlDatabase given to setDatabase. insertRecord maps the entity's getters onto the
 * seven columns: id to _id, name to TEXT, tel to CITY_ID, label to CITY_NAME, qq to PUBLISH_AT,
 * city to EXPIRE_AT and sex to ACT. loadAllRecords reads each row back by column position through
 * readEntity.
 */
package com.nd.calendar.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.calendar.model.FamilyDetail;

import java.util.ArrayList;
import java.util.List;

public class TipMessageDao implements RecordStore {
	/**
	 * Null until setDatabase runs. In that state loadAllRecords returns null and insertRecord
	 * returns 0.
	 */
	private SqlDatabase dbHelper;
	@Override
	public void setDatabase(SqlDatabase db) {
		dbHelper = db;
	}
	
	/**
	 * Each Property gives the ordinal, Java type, property name, primary-key flag and column name.
	 * The ordinals match the column positions in createTable and the offsets read in readEntity.
	 */
	public static class TipMessageColumns {
		public final static org.greenrobot.greendao.Property columnId = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
		public final static org.greenrobot.greendao.Property columnText = new org.greenrobot.greendao.Property(1, String.class, "text", false, "TEXT");
		public final static org.greenrobot.greendao.Property columnCityId = new org.greenrobot.greendao.Property(2, String.class, "cityId", false, "CITY_ID");
		public final static org.greenrobot.greendao.Property columnCityName = new org.greenrobot.greendao.Property(3, String.class, "cityName", false, "CITY_NAME");
		public final static org.greenrobot.greendao.Property columnPublishAt = new org.greenrobot.greendao.Property(4, String.class, "publishAt", false, "PUBLISH_AT");
		public final static org.greenrobot.greendao.Property columnExpireAt = new org.greenrobot.greendao.Property(5, String.class, "expireAt", false, "EXPIRE_AT");
		public final static org.greenrobot.greendao.Property columnAct = new org.greenrobot.greendao.Property(6, String.class, "act", false, "ACT");
	}
	
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, an existing table is left untouched. With false, a second call
		// fails because the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint +"'TIP_MESSAGE' ("
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "'TEXT' TEXT,"
				+ "'CITY_ID' TEXT,"
				+ "'CITY_NAME' TEXT,"
				+ "'PUBLISH_AT' TEXT,"
				+ "'EXPIRE_AT' TEXT,"
				+ "'ACT' TEXT);");
	}
	
	@Override
	public List<FamilyDetail> loadAllRecords() {
		// Callers get null when no database is set, but an empty list when the table simply has no
		// rows.
		List<FamilyDetail> list = null;
		if (dbHelper != null) {
			list = new ArrayList<FamilyDetail>() ;
			// select * returns columns in table order, which is the order readEntity relies on.
			StringBuilder sqlSb = new StringBuilder("select * from ").append("TIP_MESSAGE");
			Cursor cursor = dbHelper.query(sqlSb.toString(), null);
			try {
				if(cursor != null && cursor.getCount() > 0) {
					while(cursor.moveToNext()) {
						FamilyDetail entity = readEntity(cursor, 0);
						if(entity != null) {
							list.add(entity);
						}
					}
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}
	
	// Removes the record with the same id column value
	@Override
	public void deleteRecordById(FamilyDetail t) {
		// Matches on the _id column using the entity's id.
		StringBuilder sb = new StringBuilder("DELETE FROM ").append("TIP_MESSAGE").append(" WHERE ")					
				.append(TipMessageColumns.columnId.columnName).append("=?");
		boolean r = dbHelper.execSQLWithArgs(sb.toString(), new Object[]{t.getId()});
		if (!r) {
		}
	} 
	
	@Override
	public boolean deleteCityRecords(FamilyDetail t) {
		// CITY_ID holds the value insertRecord took from getTel, so this removes every row stored
		// with the same tel value.
		StringBuilder sb = new StringBuilder("DELETE FROM ").append("TIP_MESSAGE")
				.append(" WHERE ").append(TipMessageColumns.columnCityId.columnName).append("=?;");
		return  dbHelper.execSQLWithArgs(sb.toString(), new Object[]{t.getTel()});
	}
	
	@Override
	public long insertRecord(FamilyDetail task) {
		if(task != null && dbHelper != null) {
			boolean result = dbHelper.execSQLWithArgs("Insert Into "
					+ "TIP_MESSAGE ("
					+ "[" + TipMessageColumns.columnId.columnName + "]," 
					+ "[" + TipMessageColumns.columnText.columnName+ "]," 
					+ "[" + TipMessageColumns.columnCityId.columnName+ "]," 
					+ "[" + TipMessageColumns.columnCityName.columnName+ "]," 
					+ "[" + TipMessageColumns.columnPublishAt.columnName+ "]," 
					+ "[" + TipMessageColumns.columnExpireAt.columnName+ "]," 
					+ "[" + TipMessageColumns.columnAct.columnName + "])" 
					+ " values (?,?,?,?,?,?,?)", 
					new Object[] { task.getId(),task.getName(),task.getTel(),task.getLabel(),task.getQq(),task.getCity(),task.getSex()});
			// Reports success as 1 or 0. It is not the new row id.
			return result ? 1 : 0;
		}
		return 0;
	}
	
	public FamilyDetail readEntity(Cursor cursor, int offset) {
		// Each column is null-checked so that SQL NULL stays null. For example, a NULL _id gives a
		// null Long rather than 0.
		FamilyDetail entity = new FamilyDetail(
				cursor.isNull(offset + 0) ? null : (Long)cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
				!cursor.isNull(offset + 6) ? cursor.getString(offset + 6) : null
		);
		return entity;
	}

}
