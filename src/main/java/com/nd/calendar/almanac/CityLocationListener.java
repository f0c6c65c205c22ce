package com.nd.calendar.almanac;

import com.nd.calendar.module.IGpsSeverModule;
import com.ralrazo.CommData.CityStruct;

import org.json.JSONObject;

/**
 * Finds the city at a position, and keeps the user's choice of locating by GPS.
 */
public interface CityLocationListener extends IGpsSeverModule {

	/** Fills city with the city at (lontitude, latitude); localData carries the device's location. */
	boolean locateCity(double lontitude, double latitude, JSONObject localData, CityStruct city);
}
