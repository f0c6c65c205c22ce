/*
 * Contract for saving, loading, deleting and updating alarm records, each call reporting success
 * as a boolean.
 */
package com.nd.calendar.storage;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

public interface AlarmStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 存储闹钟数据
	 */
	boolean saveAlarm(AlarmInfo alarm);
	
	/**
	 * 读取闹钟数据
	 */
	boolean loadAlarms(List<AlarmInfo> alarmList);
	
	/**
	 * 删除闹钟数据
	 */
	boolean deleteAlarm(AlarmInfo alarm);
	
	/**
	 * 更新闹钟数据
	 */
	boolean updateAlarm(AlarmInfo alarm);
	
	
}
