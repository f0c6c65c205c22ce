package com.nd.calendar.storage;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Look-ups in the bundled city database (provinces, areas, cities, foreign countries and cities,
 * scenic spots). Most methods append to a Vector supplied by the caller and return a count.
 */
public interface CityStore {

	void setDatabase(SqlDatabase db);
	
	int loadCountries(List<CityStruct> countryList, String[] skipNames);
	
	int loadProvinces(Vector<CityStruct> provinceList, String[] skipNames);

	int loadAreas(String provCode, Vector<CityStruct> areaList);
	
	int loadAreaCities(String areaCode, Vector<CityStruct> cityList);

	int searchCities(String keyword, Vector<CityStruct> cityList);

	int loadForeignCities(String countryCode, Vector<CityStruct> cityList);

	int searchForeignCities(String keyword, Vector<CityStruct> cityList);

	int searchScenics(String keyword, Vector<CityStruct> scenicList);

	boolean loadScenics(String prov, Vector<CityStruct> scenicList);

	boolean findCitiesByName(String cityName, ArrayList<CityStruct> cityList);

}
