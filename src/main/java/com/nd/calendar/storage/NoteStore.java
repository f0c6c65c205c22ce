package com.nd.calendar.storage;

import com.nd.calendar.model.FamilyCity;

import java.util.List;

/**
 * The FAMILY_CITY rows of a city.
 */
public interface NoteStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 加载该城市的记录
	 */
	List<FamilyCity> loadByCity(String city);
	
	/**
	 * 删除该城市的记录
	 */
	boolean deleteByCity(FamilyCity info);
}
