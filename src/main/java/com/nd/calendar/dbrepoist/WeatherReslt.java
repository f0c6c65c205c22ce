/*
 * Looks up cities by exact name in the weather_city table and attaches each match's province name
 * through weather_area and weather_prov. A single shared instance holds the database reference
 * bound when it is first created.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;

public class WeatherReslt implements IWeatherReslt {
	

	private  IDatabaseRef database = null;
	private static IWeatherReslt instance = null;
	
	/**
	 * Not synchronized, and dbRef is used only on the first call; later calls return the existing
	 * instance and ignore their argument.
	 */
	static public IWeatherReslt getInstance(IDatabaseRef dbRef)
	{
		if(instance == null)
		{
			instance = new WeatherReslt();
			instance.initDatabase(dbRef);
		}
		return instance;
	}
	@Override
	public void initDatabase(IDatabaseRef dbRef) 
	{
		this.database = dbRef;
		
	}

	@Override
	public boolean findCitiesByName(String cityName,
			ArrayList<CityStruct> reListCityStructWeather) {
		boolean bSuc = false;
			// The list is cleared up front, so it is empty when the query returns no cursor.
			reListCityStructWeather.clear();
			String sql = "select weather_prov.provname, w.citycode, w.cityname from " +
							" (select * from weather_city where cityname=?) w" +
							" join weather_area on weather_area.areacode=w.areacode" +
							" join weather_prov on weather_prov.provcode=weather_area.provcode;";
			
			// Matches cityname exactly; each joined row gives province name, city code and city
			// name in that column order.
			Cursor cursor = database.query(sql, new String[]{String.valueOf(cityName)});
			if (null != cursor) 
			{
				while (cursor.moveToNext()) 
				{
				
						CityStruct cs = new CityStruct();
						cs.setProvName(cursor.getString(0));
						cs.setCode(cursor.getString(1));
						cs.setName(cursor.getString(2));
					
						reListCityStructWeather.add(cs);
					}
					
					// True only when at least one city matched.
					bSuc = cursor.getCount() > 0;
				
					if (null != cursor) 
					{
						cursor.close();
					}
				}
		return bSuc;
	}

}
