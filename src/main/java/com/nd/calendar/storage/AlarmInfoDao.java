/*
 * Stores alarm settings as rows of the AlarmInfo table through the SqlDatabase passed to
 * setDatabase. Save, load and update return false until that call has been made. Save and update
 * bind the same seven alarm fields, in the same column order, as statement arguments. Load reads
 * those fields back as strings and adds the IdAlarmInfo key, which update and delete then use to
 * pick the row.
 */
package com.nd.calendar.storage;

import android.database.Cursor;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

public class AlarmInfoDao implements AlarmStore {

	/**
	 * Null until setDatabase runs; the null checks below depend on this.
	 */
	private SqlDatabase dbHelper = null;
	public AlarmInfoDao() {
	}
	@Override
	public void setDatabase(SqlDatabase db) {
		dbHelper = db;
	}

	@Override
	public boolean saveAlarm(AlarmInfo alarm) {
 		// A null alarm or missing database gives false without running any SQL.
 		if(alarm != null && dbHelper != null) {
			// The seven arguments must stay in the same order as the bracketed column list.
			// IdAlarmInfo is not written here.
			boolean result = dbHelper.execSQLWithArgs("Insert Into "
					+ "AlarmInfo ("
					+ "[hour_time]," 
					+ "[min_time]," 
					+ "[is_vibrate]," 
					+ "[is_fivemodel]," 
					+ "[now_date]," 
					+ "[week]," 
					+ "[is_working])" 
					+ " values (?,?,?,?,?,?,?)", 
					new Object[] {
					alarm.getHourTime(), 
					alarm.getMinTime(), 
					alarm.getIsVibrate(), 
					alarm.getIsFiveModel(), 
					alarm.getNowDate(), 
					alarm.getWeek(),
					alarm.getIsWorking()});
			return result;
		}
		return false;
	}
	
	// Adds the stored alarms to alarmList, newest first
	@Override
	public boolean loadAlarms(List<AlarmInfo> alarmList) {
		if(dbHelper != null) {
			String sql = "select hour_time, min_time, is_vibrate, is_fivemodel, now_date, "
					+ "week,  is_working,  IdAlarmInfo from AlarmInfo order by IdAlarmInfo desc";
			Cursor cursor = dbHelper.query(sql, null);
			if(cursor != null) {
				try {
					while(cursor.moveToNext()) {
						AlarmInfo alarminfo = new AlarmInfo();
						// Integer columns are turned into strings, so a stored 7 becomes "7".
						// now_date and week are read as strings directly.
						alarminfo.setHourTime("" + cursor.getInt(0));
						alarminfo.setMinTime("" + cursor.getInt(1));
						alarminfo.setIsVibrate("" + cursor.getInt(2));
						alarminfo.setIsFiveModel("" + cursor.getInt(3));
						alarminfo.setNowDate(cursor.getString(4));
						alarminfo.setWeek(cursor.getString(5));
						alarminfo.setIsWorking("" + cursor.getInt(6));
						// Column 7 is the row key, kept so the same object can later be passed to
						// updateAlarm or deleteAlarm.
						alarminfo.setIdAlarmInfo("" + cursor.getInt(7));
						alarmList.add(alarminfo);
					}
				} finally {
					// The cursor is closed even if a getter throws partway through the rows.
					cursor.close();
				}
				// This checks the size of the whole list, so entries the caller already put in
				// make the result true even when the table has no rows.
				if (alarmList.size() < 1) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean updateAlarm(AlarmInfo alarm) {
		if(alarm != null && dbHelper != null) {
			// The row key is the eighth argument and fills the WHERE placeholder.
			return dbHelper.execSQLWithArgs("UPDATE AlarmInfo SET hour_time=?,min_time=?,is_vibrate=?,is_fivemodel=?,now_date=?,week=?,is_working=? where IdAlarmInfo = ?", 
					new Object [] {
					alarm.getHourTime(), 
					alarm.getMinTime(), 
					alarm.getIsVibrate(), 
					alarm.getIsFiveModel(), 
					alarm.getNowDate(), 
					alarm.getWeek(),
					alarm.getIsWorking(),
					alarm.getIdAlarmInfo()});
		}
		return false;
	}

	// Returns true when the delete statement succeeds
	@Override
	public boolean deleteAlarm(AlarmInfo alarm) {
		if (alarm != null) {
			return dbHelper.execSQLWithArgs("DELETE FROM AlarmInfo WHERE IdAlarmInfo=?", new Object [] {alarm.getIdAlarmInfo()});
		}
		return false;
	}
}
