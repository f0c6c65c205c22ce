package com.nd.calendar.dbrepoist;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

/**
 * City look-up contract; the connection is handed in through initDatabase.
 */
public interface IWeatherReslt {
	public void initDatabase(IDatabaseRef databaseRef);
	public boolean findCitiesByName(String cityName, ArrayList<CityStruct> citylist);//按城市名查找城市
}
