package com.nd.calendar.storage;

import com.nd.calendar.model.FamilyDetail;

import java.util.List;

/**
 * Schedule records. insertRecord returns a long, while updateRecord reports no result.
 */
public interface RecordStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 加载所有的日程
	 */
	List<FamilyDetail> loadAllRecords();
	
	/**
	 * 插入日常信息
	 */
	long insertRecord(FamilyDetail record);
	
	/**
	 * 更新这条日程信息
	 */
	void updateRecord(FamilyDetail record);
	
	/**
	 * 删除这个记录
	 */
	boolean deleteRecord(FamilyDetail record);
}
