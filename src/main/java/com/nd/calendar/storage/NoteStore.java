package com.nd.calendar.storage;

import com.nd.calendar.model.FamilyCity;

import java.util.List;

/**
 * Notes for a time string, stored and returned as FamilyCity objects.
 */
public interface NoteStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 加载该时间上的笔记
	 */
	List<FamilyCity> loadNotes(String time);
	
	/**
	 * 保存备注
	 */
	boolean saveNote(FamilyCity info);
}
