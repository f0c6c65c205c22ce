/*
 * initDatabase receives the connection; the other four calls add, update, delete or load AlarmInfo
 * records, each reporting success as a boolean.
 */
package com.nd.calendar.dbrepoist;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

public interface IUser_AlarmInfo {
	public void initDatabase(IDatabaseRef databaseRef);
	public boolean addAlarm(AlarmInfo alarmInfo);
	public boolean updateAlarm(AlarmInfo alarmInfo);
	public boolean deleteAlarm(AlarmInfo alarmInfo);
	public boolean loadAlarms(List<AlarmInfo> alarmInfos);
}
