/*
 * Reads province, area, city, foreign-country and scenic-spot lists from lookup tables into
 * CityStruct objects supplied by the caller. getInstance keeps one shared instance and its
 * database handle, which every query then uses. Most methods append to the caller's list and
 * return the cursor's row count. findCitiesByName and loadCountries clear the list first, and
 * loadScenics returns whether anything was found. The search methods build LIKE patterns from the
 * keyword.
 */
package com.nd.calendar.storage;

import android.database.Cursor;

import com.ralrazo.CommData.CityStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WeatherCityDao  implements  CityStore
{
	/**
	 * Created by the first getInstance call and never reset in this class.
	 */
	private static CityStore instance = null;
	
	private SqlDatabase database = null;
	public WeatherCityDao(){
		
	}
	
	public static CityStore getInstance( SqlDatabase database ){
		// The database argument is applied only on the first call; later calls return the existing
		// instance and ignore it, so setDatabase is the way to switch handles.
		if( instance == null ){
			instance = new WeatherCityDao();
			instance.setDatabase(database);
		}
		return instance;
	}

	@Override
	public int loadAreas( String provCode, Vector<CityStruct> cityList) {
		int count = 0;
		// Areas are found through the province join, so a provCode missing from weather_prov
		// returns nothing.
		String sqlstring="select a.areacode, a.areaname from weather_area as a inner join weather_prov as b on a.provcode = b.provcode where b.provcode = ?";
	 	Cursor cursor = this.database.query(sqlstring, new String[]{provCode});
	 	if ( cursor != null ){
	 		 while( cursor.moveToNext() )
		     {
	 			CityStruct city = new CityStruct() ;
	 			city.setCode(cursor.getString(0));
	 			city.setName(cursor.getString(1));
	 			cityList.add(city);
		     }
	 		 // Every row is added, so the cursor's row count equals the number of structs added
	 		 // here; entries already in cityList are not counted.
	 		 count = cursor.getCount();
	 		 cursor.close();
	 	}
	 	
		return count;
	}


	@Override
	public int searchCities(String keyword, Vector<CityStruct> cityList) {
		int count = 0;
	
			// m matches the keyword anywhere and n only at the start; e.g. keyword bei gives %bei%
			// for py and cityname and bei% for pinyin. A % or _ in the keyword acts as a LIKE
			// wildcard.
			String m= "%"+keyword+"%";
			String n= keyword+"%";

		// The distinct, sorted subquery is joined to area and province so each result carries its
		// province name; cities whose area or province row is missing drop out.
		String sqlstring="select w.citycode,w.cityname,weather_prov.provname from (select distinct * from weather_city where py like ? or pinyin like ? or cityname like ? ORDER BY cityname) w join weather_area on weather_area.areacode = w.areacode join weather_prov on weather_prov.provcode = weather_area.provcode;";
	 	Cursor cursor = this.database.query(sqlstring, new String[]{m, n, m});
	 	if ( cursor != null )
	 	{
	 		 while( cursor.moveToNext() )
		    {
	 			CityStruct city = new CityStruct() ;
	 			city.setCode(cursor.getString(0));
	 			city.setName(cursor.getString(1));
		 		city.setProvName(cursor.getString(2));
	 			cityList.add(city);
		    }
	 		count = cursor.getCount();
	 		cursor.close();
	 	}
		return count;
	}


	@Override
	public int loadProvinces(Vector<CityStruct> cityList, String[] notSaveList) {
		int count = 0;
		// A null list or an unset database returns 0 without querying.
		if ( cityList != null && this.database != null )
		{
			String sqlstring_prov = "select provcode,provname from weather_prov order by pinyin;";
			Cursor cursor_prov = this.database.rawQuery(sqlstring_prov);
			
			if ( cursor_prov != null ){
				while( cursor_prov .moveToNext() )
				{	
						// skip provinces listed in notSaveList
						boolean flag = false;
						// Rows whose province name equals any entry of notSaveList are skipped;
						// the loop keeps scanning after a match.
						if(notSaveList!=null)
						{
							for(String s:notSaveList)					
							if(cursor_prov.getString(1).equals(s)) flag = true; 
						}
						if(flag)continue;
						CityStruct city = new CityStruct() ;
						city.setCode(cursor_prov.getString(0));
						city.setName(cursor_prov.getString(1));
						cityList.add(city);
				}  
				// getCount includes skipped rows, so with notSaveList the result can exceed what
				// was added; e.g. 34 provinces with 2 skipped adds 32 and returns 34.
				count = cursor_prov.getCount();
				cursor_prov.close();
			}
		}	
		return count;
	}


	
	@Override
	public int loadAreaCities(String orgStr, Vector<CityStruct> cityList)
	{
		int count = 0;

		// orgStr is used as an area code.
		String sqlCity = "select  citycode ,cityname  from  weather_city where areacode = ?";
    	Cursor cursor_City = this.database.query(sqlCity, new String[]{orgStr});
    	if ( cursor_City != null ){
    		while( cursor_City.moveToNext() )
    		{
    			CityStruct city = new CityStruct() ;
    			city.setCode(cursor_City.getString(0));
    			city.setName(cursor_City.getString(1));
    			cityList.add(city);
    			
    		}
    		count = cursor_City.getCount();
    		cursor_City.close();
    	} 

		
		return count;
	}
	
	
	@Override
	public boolean findCitiesByName(String orgStr, ArrayList<CityStruct> cityList){
		boolean blRet = false;
		// The list is cleared first, so afterwards it holds only this lookup's results.
		cityList.clear();	

		// This is an exact name match, so cities with the same name in different provinces all
		// come back, each with its province.
		String sqlCity = "select weather_prov.provname, w.citycode, w.cityname from (select * from weather_city where cityname=?) w join weather_area on weather_area.areacode=w.areacode join weather_prov on weather_prov.provcode=weather_area.provcode;";
    	Cursor cursor_City = this.database.query(sqlCity, new String[]{orgStr});
    	if ( cursor_City != null )
    	{
			while( cursor_City .moveToNext() )
			{
				CityStruct city = new CityStruct() ;
				city.setProvName(cursor_City .getString(0));
				city.setCode( cursor_City .getString(1));
				city.setName( cursor_City .getString(2));
				cityList.add(city);
			}
			
			// Any row found gives true; the cursor is closed on both branches.
			int iTotalNumb = cursor_City.getCount();
			if ( iTotalNumb > 0 ){
				blRet = true;
				if ( cursor_City != null ){
					cursor_City.close();
		    	}	
			}
			else{
				if ( cursor_City != null ){
					cursor_City.close();
		    	}
			}
		}		
		return blRet;
	}


	@Override
	public boolean loadScenics(String prov, Vector<CityStruct> cityList) {
		boolean blRet = false;
		// Returns true when at least one scenic spot was added; the list is not cleared.
		String sqlstring="select sProv,sUrl,sScenicName from scenic where sProv=?;";
	 	Cursor cursor = this.database.query(sqlstring, new String[]{prov});
    	if ( cursor != null ) {
    		while( cursor.moveToNext() )
    		{
    			blRet = true;
    			// The URL column is trimmed here but not in searchScenics; the constructor gets
    			// the scenic name and then the URL.
    			CityStruct city = new CityStruct(cursor.getString(2), cursor.getString(1).trim());
	 			city.setProvName(cursor.getString(0));    			
    			cityList.add(city);
    		}
    		cursor.close();
    	}		
		return blRet;
	}
	
	
	@Override
	public int searchScenics(String keyword, Vector<CityStruct> cityList) {
		int count = 0;
	
			String m= "%"+keyword+"%";
			String n= keyword+"%";

		// Uses the same patterns as searchCities: abbreviation and name match anywhere, full
		// pinyin only as a prefix.
		String sqlstring_prov="select distinct sProv,sUrl,sScenicName from scenic where sPyAbb like ? or sPy like ? or sScenicName like ? ORDER BY sScenicName";
	 	Cursor cursor_prov = this.database.query(sqlstring_prov, new String[]{m, n, m});
	 	if ( cursor_prov != null )
		{
			 while( cursor_prov .moveToNext() )
			 {	
				CityStruct city = new CityStruct(cursor_prov.getString(2), cursor_prov.getString(1)) ;
				city.setProvName(cursor_prov.getString(0));
				cityList.add(city);
			}
		    	count = cursor_prov.getCount();
		    	cursor_prov.close();
		}
		return count;
	}

	@Override
	public int loadCountries(List<CityStruct> cityList, String[] notSaveList) {
		
		// The list is cleared first and the count comes from its size after the loop, so skipped
		// countries are not counted.
		cityList.clear();
		int count = 0;
		String sqlstring="select areacode,areaname from foreign_countries order by pinyin;";
	 	Cursor cursor = this.database.rawQuery(sqlstring);
    	if ( cursor != null ){
	    	try{
	    		while( cursor.moveToNext() )
	    		{	
	    			// skip countries listed in notSaveList
	    			boolean flag = false;
					if(notSaveList!=null)
					{
						for(String s:notSaveList)					
						if(cursor.getString(1).equals(s)) flag = true; 
					}
					if(flag)continue;
					CityStruct city = new CityStruct() ;
					city.setCode(cursor.getString(0));
					city.setName(cursor.getString(1));
					cityList.add(city);
	    		}    
	    	}
	    	finally{
	    		// Closing in finally releases the cursor even if reading a row throws.
	    		cursor.close();
	    	}			
			count = cityList.size();
    	}
    	
		return count;
	}


	@Override
	public int loadForeignCities(String areaCode, Vector<CityStruct> cityList) {
		int count = 0;
		// The country name is stored in the province-name field of each struct.
		String sqlstring="select w.citycode,w.cityname,foreign_countries.areaname from (select distinct * from foreign_cities where areacode = ? ORDER BY cityname) w join foreign_countries on foreign_countries.areacode = w.areacode ";
	 	Cursor cursor_City = this.database.query(sqlstring, new String[]{areaCode});
	 	if ( cursor_City != null ){
	 		while( cursor_City.moveToNext() )
	 		{
	 			CityStruct city = new CityStruct() ;
	 			city.setCode(cursor_City.getString(0));
	 			city.setName(cursor_City.getString(1));
	 			city.setProvName(cursor_City.getString(2));
	 			cityList.add(city);
	 		}
	 		count = cursor_City.getCount();
	 		cursor_City.close();
	 	}
		return count;
	}


	@Override
	public void setDatabase(SqlDatabase database) {
		this.database = database;		
	}

	@Override
	public int searchForeignCities(String keyword, Vector<CityStruct> cityList) {
		int count = 0;
	
			String m= "%"+keyword+"%";
			String n= keyword+"%";

		// Uses the same matching as searchCities, over foreign cities joined to their country,
		// whose name fills the province-name field.
		String sqlstring="select w.citycode,w.cityname,foreign_countries.areaname from (select distinct * from foreign_cities where py like ? or pinyin like ? or cityname like ? ORDER BY cityname) w join foreign_countries on foreign_countries.areacode = w.areacode ";
	 	Cursor cursor = this.database.query(sqlstring, new String[]{m, n, m});
	 	if ( cursor != null ) 
	 	{
	 		 while( cursor.moveToNext() )
		    {
	 			CityStruct city = new CityStruct() ;
	 			city.setCode(cursor.getString(0));
	 			city.setName(cursor.getString(1));
		 		city.setProvName(cursor.getString(2));
	 			cityList.add(city);
		    }
	 		count = cursor.getCount();
	 		cursor.close();
	 	}	 	 	 	
		return count;
	}

}
