package com.nd.calendar.dbrepoist;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

/**
 * City storage contract; the connection is handed in through initDatabase.
 */
public interface IWeatherReslt {
	public void initDatabase(IDatabaseRef databaseRef);
	public boolean saveCities(String sFields, ArrayList<CityStruct> citylist);//保存城市天气信息
}
