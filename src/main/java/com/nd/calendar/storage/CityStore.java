package com.nd.calendar.storage;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * City list persistence. Most methods are scoped by peopleCode, work on a Vector supplied by the
 * caller, and return an int.
 */
public interface CityStore {

	void setDatabase(SqlDatabase db);
	
	int saveCities(List<CityStruct> cityList, String[] cityCodeFor);
	
	int saveCityList(Vector<CityStruct> cityList, String[] cityCodeFor);

	int updateCities(String peopleCode, Vector<CityStruct> cityList);
	
	int deleteCities(String peopleCode, Vector<CityStruct> cityList);

	int loadCities(String peopleCode, Vector<CityStruct> cityList);

	int findCities(String peopleCode, Vector<CityStruct> cityList);

	int removeCities(String peopleCode, Vector<CityStruct> cityList);

	int countCities(String peopleCode, Vector<CityStruct> cityList);

	boolean hasCities(String peopleCode, Vector<CityStruct> cityList);

	boolean loadCityList(String auth, ArrayList<CityStruct> arrayList);

}
