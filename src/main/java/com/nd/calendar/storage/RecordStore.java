package com.nd.calendar.storage;

import com.nd.calendar.model.FamilyDetail;

import java.util.List;

/**
 * Tip messages, stored as FamilyDetail records. insertRecord returns a long, while
 * deleteRecordById reports no result.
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
	 * 按id删除这条记录
	 */
	void deleteRecordById(FamilyDetail record);
	
	/**
	 * 删除该城市的记录
	 */
	boolean deleteCityRecords(FamilyDetail record);
}
