/*
 * Reads and deletes FAMILY_CITY rows through a SqlDatabase given by setDatabase. loadFamilyCities
 * turns each row into a FamilyCity via readFamilyCity. loadByCity filters that full list in
 * memory, and deleteByCity removes rows by the CITY column named in Properties2.
 */
package com.nd.calendar.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.calendar.model.FamilyCity;

import java.util.ArrayList;
import java.util.List;

public class FamilyCityDao implements NoteStore {
	private SqlDatabase database;
	
	@Override
	public void setDatabase(SqlDatabase database) {
		this.database = database;
	}
	
	/**
	 * Returns null when no database is set, and otherwise a list that may be empty. Matching uses
	 * exact, case-sensitive equals, and rows with a null city never match, even when city is null.
	 */
	@Override
	public List<FamilyCity> loadByCity(String city) {
		List<FamilyCity> familycity = loadFamilyCities();
		if (familycity == null) {
			return null;
		}
		List<FamilyCity> result = new ArrayList<FamilyCity>();
		for (FamilyCity i : familycity) {
			if(i.getCity() != null && i.getCity().equals(city))
				result.add(i);
		}
		return result;
	}
	
	/**
	 * Reads three consecutive columns starting at offset, in the _id, FAMILY, CITY order that
	 * createTable defines; SQL NULL becomes Java null.
	 */
	public FamilyCity readFamilyCity(Cursor cursor, int offset) {
		FamilyCity familyCity = new FamilyCity(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
		);
		return familyCity;
	}
	
	/**
	 * Returns null without a database, and an empty list when the table has no rows.
	 */
	public List<FamilyCity> loadFamilyCities() {
		if (null == database) {
			return null;
		}
		final String sql = "select * from FAMILY_CITY";
		List<FamilyCity> list = null;
		
		list = new ArrayList<FamilyCity>();
		Cursor cursor = database.query(sql, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					FamilyCity familycity = readFamilyCity(cursor, 0);
					if (null != familycity) {
						list.add(familycity);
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
	 * Deletes every row whose CITY equals the city of note; its other fields are ignored.
	 */
	@Override
	public boolean deleteByCity(FamilyCity note) {
		try {
			boolean bRes = database.execSQLWithArgs("DELETE FROM FAMILY_CITY WHERE " + Properties2.city.columnName + "=?;", new Object[]{
					note.getCity()
			});
			return bRes;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * With ifNotExists false, running this against an existing table makes SQLiteDatabase.execSQL
	 * throw.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("CREATE ");
		buffer.append("TABLE ");
		if (ifNotExists) {
			buffer.append("IF NOT EXISTS ");
		}
		buffer.append("'FAMILY_CITY' (");
		buffer.append("'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,");
		buffer.append("'FAMILY' TEXT,");
		buffer.append("'CITY' TEXT);");
		
		db.execSQL(buffer.toString());	
	}
	
	/**
	 * deleteByCity builds its WHERE clause from city, so these entries must stay in step with
	 * createTable.
	 */
	public static class Properties2 {
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property family = new org.greenrobot.greendao.Property(1, String.class, "family", false, "FAMILY");
        public final static org.greenrobot.greendao.Property city = new org.greenrobot.greendao.Property(2, String.class, "city", false, "CITY");

    };
}
