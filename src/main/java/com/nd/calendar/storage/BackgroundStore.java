/*
 * Contract for loading every stored background into a caller's list.
 */
package com.nd.calendar.storage;

import com.ralrazo.CommData.BackgroudInfo;

import java.util.ArrayList;

public interface BackgroundStore {

	void setDatabase(SqlDatabase db);
	
	/**
	 * 加载所有背景
	 */
	boolean loadBackgrounds(ArrayList<BackgroudInfo> backgroundList);
}
