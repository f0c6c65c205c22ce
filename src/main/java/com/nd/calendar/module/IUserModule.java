/*
 * Declares alarm storage for a user module: add, update and delete alarms, and load them into a
 * list the caller supplies, backed by the database reference given to init.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.AlarmInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.List;

public interface IUserModule
{
	public void init(IDatabaseRef database, Context context);
	
	public boolean addAlarm(AlarmInfo alarmInfo);
	
	public boolean updateAlarm(AlarmInfo alarmInfo);
	
	public boolean deleteAlarm(AlarmInfo alarmInfo);
	
	boolean loadAlarms(List<AlarmInfo> infoList);
	
	public IDatabaseRef getDatabaseRef();
}
