/*
 * Stores and reads the app's local user data through an IDatabaseRef and the calendar content
 * provider: the schema-version table, alarms, suggestions, holidays and per-city weather rows.
 * getInstance builds one shared UserInfo, and binding a database through initDatabase immediately
 * runs upgradeIfNeeded. That creates any missing tables, replays the schema steps newer than the
 * stored version, and records the new version. Holiday and version methods use the bound database
 * directly. City weather reads go through a ContentResolver, and alarm work is handed to a
 * User_AlarmInfo bound to the same database reference.
 */
package com.nd.calendar.dbrepoist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.HolidayInfo;
import com.nd.calendar.provider.CalendarDatas;
import com.nd.calendar.provider.CalendarProvider;

import java.util.ArrayList;

public class UserInfo implements IUserInfo 
{
	/**
	 * Null until initDatabase receives a non-null reference; most methods check for this, but
	 * getDbVersion, setDbVersion and getHolidayCount rely on it being set or on their own
	 * exception handling.
	 */
	private IDatabaseRef database = null;
	private IUser_AlarmInfo alarmInfo = null;
	/**
	 * Shared singleton, created and re-bound only inside the synchronized getInstance.
	 */
	private static IUserInfo instance = null;
	
	private UserInfo(Context context, IDatabaseRef dbRef)
	{
		initDatabase(context, dbRef);
	}
	
	/* (non-Javadoc)
	 * @see com.nd.calendar.dbrepoist.IUserInfo#initDatabase(android.content.Context, com.nd.calendar.dbrepoist.IDatabaseRef)
	 */
	@Override
	public void initDatabase(Context context, IDatabaseRef dbRef)
	{

		// A null dbRef leaves the current reference untouched, so getInstance can later supply a
		// real one.
		if (null != dbRef ) 
		{
			database = dbRef;
			upgradeIfNeeded();
		}	
	}
	
	/**
	 * The first call builds the instance. A later call with a non-null dbRef re-binds it only when
	 * no database is held yet, so an already bound database is never replaced.
	 */
	static public synchronized IUserInfo getInstance(Context context, IDatabaseRef dbRef)
	{
		if(instance == null)
		{
			instance = new UserInfo(context, dbRef);
		}
		if(instance.getDatabaseRef() == null&& dbRef!=null)
		{
			instance.initDatabase(context, dbRef);			
		}
		return instance;
	}
	
	/**
	 * 获得用户数据库版本号
	 * @return
	 */
	public int getDbVersion()
	{
		// Returns 0 when the DbVersion table is missing, has no row, or the query throws.
		// upgradeIfNeeded then treats the database as older than the target.
		Cursor cursor = null;
		int iDbVer = 0;
		try
		{
			boolean tableExist = database.hasTable("DbVersion");
			if(tableExist)
			{				
				cursor = database.query("select iClientDbVersion from DbVersion ", null);
				if(cursor != null && cursor.moveToNext()) 
				{
					iDbVer = cursor.getInt(0);
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{
			if (cursor != null) 
			{
				cursor.close();
			}			
		}
		return iDbVer;
	}
	
	/**
	 * On a fresh database getDbVersion returns 0. createMissingTables then makes DbVersion holding
	 * 67, and applyUpgrades(0) matches no case, so no alter steps run. Only
	 * CalendarProvider.upgradeTables runs before the version is written back as 67.
	 */
	private void upgradeIfNeeded(){
		int oldVersion = getDbVersion();
		int newVersion = 67;
		// When the stored version already equals 67, no table creation or upgrade runs at all.
		if (oldVersion < newVersion) {
			createMissingTables();
			applyUpgrades(oldVersion);
			setDbVersion(newVersion);
		}
	}
	
	/**
	 * Example: a stored version of 46 enters at case 46, so the LoadingInfo ssBegTime/ssEndTime
	 * step runs first, followed by every later block through case 65.
	 */
	private void applyUpgrades(int oldVersion) {
		if (null != database) {
			  // Each case falls through, so every later upgrade step runs as well.
			  switch (oldVersion)
                 {
                      case 1:
                      case 2:
                      case 3:
                      case 4:
                      case 5:
                      case 6:
                      case 7:
                      case 8:
                      case 9:
                      {
                          // The earlier blocks catch and print their own exceptions, so a column
                          // that already exists does not stop the later steps from running.
                          try {
							database.execSql(
							              "alter TABLE DbVersion ADD [iSoftInfoVersion] int;");
							database.execSql(
							              "update DbVersion set [iSoftInfoVersion] = -1;");
						} catch (Exception e) {
							e.printStackTrace();
						}
                      }
                      case 10:
                      case 11:
                      case 12:
                      case 13:
                      case 14:
                      {
                    	  try {
                              FortuneDatabase.resetPeopleTable(database);
						} catch (Exception e) {
							e.printStackTrace();
						}
                      }
                      case 15:
                      case 16:
                      case 17:
                      case 18:
                      case 19:
                      case 20:
                      {
                    	  try {
							database.execSql(
							              "delete from LocalData where iDataType in(104, 101, 103);");
						} catch (Exception e) {
							e.printStackTrace();
						}
                      }
                      case 21:
                      case 22:
                      case 23:
                      case 24:
                      case 25:
                      case 26:
                      case 27:
                      case 28:
                      case 29:
                      case 30:
                      case 31:
                      case 32:
                      case 33:
                      case 34:
                      case 35:
                      case 36:
                      case 37:
                      case 38:
                      case 39:
                      case 40:
                      case 41:
                      case 42:
                      case 43:
                      case 44:
                      {
                          try {
                              database.execSql(
                                             "alter table LoadingInfo add [loadingtype] integer DEFAULT 0");
                              database.execSql(
                                             "alter table LoadingInfo add [loadingtxt] nvarchar DEFAULT NULL");
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                      case 45:
                      case 46:
                      {
                          try {
                              database.execSql(
                                             "alter table LoadingInfo add [ssBegTime] nvarchar DEFAULT NULL");
                              database.execSql(
                                             "alter table LoadingInfo add [ssEndTime] nvarchar DEFAULT NULL");
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                      case 47:
                      case 48:
                      {
                    	  // These later blocks have no try around them, so an exception from
                    	  // execSql here leaves applyUpgrades before the remaining steps and
                    	  // before upgradeTables.
                    	  database.execSql(
                                  "alter table CommonAdInfo add [sId] nvarchar DEFAULT NULL");
                          database.execSql(
                                  "alter table CommonAdInfo add [lExpire] long DEFAULT 0");
                      }
                      case 49:
                      {
							database.execSql(
							              "alter table LoadingInfo add [nShowTime] integer DEFAULT 0");
                      }  
                      case 60:
                      {
                    		  database.execSql(
    							              "alter table Background add [fixed] integer DEFAULT 0");
                      }
                      case 63:
                      {
                    	  database.execSql(
  							              "alter table InmobiAdInfo add [time] long DEFAULT 0");
                      }
                      case 64:
                      {
                    	  database.execSql(
    							              "alter table Background add [bundleId] nvarchar DEFAULT NULL");
                      }
                      case 65:
                      {
                    	  database.execSql(
    							              "alter table Background add [btnAct] nvarchar DEFAULT NULL");
                    	  database.execSql(
  							              "alter table Background add [btnStyle] integer DEFAULT 0");
                    	  database.execSql(
    							              "alter table Background add [btnText] nvarchar DEFAULT NULL");
                      }
                  }
			  
			// Runs after the switch for every oldVersion, including 0, so the provider can apply
			// its own table changes keyed on the same old version.
			CalendarProvider.upgradeTables((SQLiteDatabase) database.getDatabase(),oldVersion);
		}
	}
	
	/**
	 * 更新用户数据库版本号
	 * @return
	 */
	public boolean setDbVersion(int dbVersion)
	{
		// The update has no WHERE clause, so every DbVersion row gets the new value. An exception
		// is swallowed and reported as false.
		boolean bSuc = false;
		try
		{
			bSuc =	database.execSqlWithArgs("update DbVersion set iClientDbVersion  = ? ", new Object[] {dbVersion});			
		}
		catch(Exception e)
		{
			
		}
		return bSuc;
	}
	
	/**
	 * Each table is created only when hasTable reports it absent. FortuneDatabase.createTables is
	 * called every time and is left to handle its own existence checks.
	 */
	private void createMissingTables()
	{
		if(database != null)
		{
			if(!database.hasTable("DbVersion"))
			{
				createDbVersionTable();
			}
			
			if(!database.hasTable("ListWeathInfo"))
			{
				CalendarProvider.createWeatherTable((SQLiteDatabase) database.getDatabase());
			}
			
			if(!database.hasTable("AlarmInfo"))
			{
				createAlarmTable();
			}
			
			if(!database.hasTable("SuggestInfo"))
			{
				createSuggestTable();
			}
			
			if(!database.hasTable("HolidayInfo"))
			{
				createHolidayTable();
			}
			
			FortuneDatabase.createTables(database);
		}
	}
	
	//创建版本表
	private boolean createDbVersionTable()
	{
		boolean bSuc = false;
		// createDbVersionTable is reached only after getDbVersion found no table, so the row it
		// inserts starts at the current target version rather than the column default of 1.
		String sql = "Create  TABLE DbVersion([iAutoCode] integer PRIMARY KEY ASC AUTOINCREMENT UNIQUE NOT NULL," +
		"[iClientDbVersion] int DEFAULT 1," +
		"[iSoftInfoVersion] int DEFAULT 1)";
		bSuc = database.execSql(sql);
		if (bSuc)
		{
			sql = "Insert Into DbVersion (iClientDbVersion, iSoftInfoVersion) values (?,?)";
			// The version row is inserted only when the CREATE succeeded; the result is the status
			// of the last statement run.
			bSuc = database.execSqlWithArgs(sql, new Object[]{67, 1});
		}
		return bSuc;
	}
	
	private boolean createHolidayTable()
	{
		// dDate is the primary key, which lets saveHoliday's REPLACE overwrite an existing entry
		// for the same date.
		String sql = "Create  TABLE HolidayInfo([dDate] Date PRIMARY KEY NOT NULL,"
				+ "[sHoliday] nvarchar,[iRest] int );";
		return database.execSql(sql);
	}

	//创建建议留言表
	private boolean createSuggestTable()
	{
		String sql = "Create  TABLE SuggestInfo([IdSuggestInfo] integer PRIMARY KEY ASC AUTOINCREMENT," +
					 "[questno] varchar(50),[quest] varchar(1000),[flag] int,[ask_time] datetime,[answer_time] datetime,[answer] varchar(1000));";
		
		return database.execSql(sql);
	}
	
	//创建闹钟信息表
	private boolean createAlarmTable()
	{
		String sql = "Create  TABLE AlarmInfo([IdAlarmInfo] integer PRIMARY KEY ASC AUTOINCREMENT," +
					 "[hour_time] int,[min_time] int,[is_vibrate] int,[is_fivemodel] int,[now_date] varchar(50),[week] varchar(50),[is_working] int);";
		return database.execSql(sql);
	}

	/**
	 * Creates the helper lazily but re-binds it on every call, so it always uses this object's
	 * current database reference, even one set after the helper was created.
	 */
	@Override
	public IUser_AlarmInfo getAlarmInfo() 
	{
		if(alarmInfo == null)
		{
			alarmInfo = new User_AlarmInfo();
		}
		alarmInfo.initDatabase(database);
		return alarmInfo;
	}

	@Override
	public boolean loadCityWeathers(Context context,
			ArrayList<CityWeatherJson> listCityWDJSON) 
	{
		Uri uri = CalendarDatas.CityDataColumns.contentUri;
		return queryCityWeather(context, uri,listCityWDJSON, null);
	}
	
	/**
	 * The index passed to each cursor getter matches the position in cols, so adding or reordering
	 * a column requires changing both. Rows are appended to mList without clearing it first.
	 */
	private boolean queryCityWeather(final Context context, Uri uri,
            ArrayList<CityWeatherJson> mList, String orderby)
    {
		boolean success = false;
		try 
	    {
	        final ContentResolver cr = context.getContentResolver();
	        final String[] cols = new String[]{"listInfoId",
	        		"strText",
	        		"strCode",
	        		"strweathJson",
	        		"strNowweathJson",
	        		"strIndexJson",
	        		"strWarningJson",
	        		"strSunJson",
	        		"nSort",
	        		"nFlag",
	        		"strSaveTime",
	        		"strNowRefTime",
	                "strIndexTime",
	                "strWarnTime",
	                "strSunTime",
	                "strPMJson",
	                "strPMTime"};
	                 
	        			
	        // A null cursor from the resolver is reported as false without touching the list.
	        Cursor cursor = cr.query(uri, cols, null, null, orderby);
	        if (null == cursor) 
	        {
	            return false;
	        }

	        try 
	        {
	            while (cursor.moveToNext()) 
	            {
	            	CityWeatherJson item = new CityWeatherJson();
	            	item.setId(cursor.getInt(0));
					item.setName(cursor.getString(1));
					item.setCode(cursor.getString(2));
					item.setDayWeatherJson(cursor.getString(3));
					item.setNowWeatherJson(cursor.getString(4));
					item.setIndexJson(cursor.getString(5));
					item.setWarningJson(cursor.getString(6));
					item.setSunJson(cursor.getString(7));
					item.setSort(cursor.getInt(8));
					item.setFromGps(cursor.getInt(9));
					item.setDayWeatherTime(cursor.getString(10));
					item.setNowWeatherTime(cursor.getString(11));
					item.setIndexTime(cursor.getString(12));
					item.setWarnTime(cursor.getString(13));
					item.setSunTime(cursor.getString(14));		
					item.setPMJson(cursor.getString(15));
					item.setPMTime(cursor.getString(16));
					mList.add(item);
	            }

	            // True only when the provider returned at least one row.
	            success = cursor.getCount() > 0;
	        } 
	        catch (final Throwable t) 
	        {
	            // Closes the cursor on a failure inside the loop before rethrowing; an Exception
	            // is then caught below and the method returns false.
	            cursor.close();
	            throw t;
	        }

	        try 
	        {
	            cursor.close();
	        } 
	        catch (final Exception e) 
	        {
	            e.printStackTrace();
	        }
	    } 
	    catch (final Exception e) 
	    {
	    	e.printStackTrace();
	        success = false;
	    }

	    return success;
    }
	
	@Override
	public String getCityTime(Context context,
			String cityId, int type) 
	{
	       String key = null;
	        if (null == cityId) 
	        {
	            return key;
	        }
	        try 
	        {
	        	// Maps type to a time column, for example type 3 or 7 reads strPMTime and type 1
	        	// reads strSaveTime. Any other value, such as 2, keeps strNowRefTime.
	        	String colName = "strNowRefTime";
	        	switch(type)
	        	{
	        	case 1:{
	        		colName = "strSaveTime";
	        		break;
	        	}
	        	case 3:
	        	case 7:{
	        		colName = "strPMTime";
	        		break;
	        	}
	        	case 4:{
	        		colName = "strWarnTime";
	        		break;
	        	}
	        	case 5:{
	        		colName = "strSunTime";
	        		break;
	        	}
	        	case 8:{
	        		colName = "strWindTime";
	        		break;
	        	}
	        	default:{
	        		break;
	        	}
	        	}
	        	
	            
	            final ContentResolver cr = context.getContentResolver();
	            final String[] cols = new String[]{colName};
	                      
	            // cityId must parse as an int row id. Non-numeric text throws
	            // NumberFormatException, which the catch below turns into a null result.
	            Uri ui = ContentUris.withAppendedId(CalendarDatas.CityDataColumns.contentUri, Integer.parseInt(cityId));
	            Cursor cursor = cr.query(ui, cols, null, null, null);
	            if (null != cursor) 
	            {
	                try 
	                {
	                    if (cursor.moveToNext()) 
	                    {
	                	    // Only the first row is read; a missing row leaves the result null.
	                	    key = cursor.getString(0);	                	
	                    }
	                }
	                finally 
	                {
	                    cursor.close();
	                }
	            }
	        } 
	        catch (final Exception e) 
	        {

	        }
	        
	        return key;
	}

	@Override
	public boolean loadHolidays(String beginTime, String endTime,
			ArrayList<HolidayInfo> reHolidayList) 
	{
		boolean bSuc = false;
		if(database != null)
		{
			// The list is emptied even when the query then returns no cursor, so callers never see
			// stale entries after this call.
			reHolidayList.clear();
			// BETWEEN is inclusive at both ends, so holidays on beginTime and endTime are both
			// returned.
			Cursor cursor = database.query("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ",
					new String[]{beginTime,endTime} );
			if(cursor != null)
			{
				try
				{
					while (cursor.moveToNext())
					{
						HolidayInfo holiday = new HolidayInfo(cursor.getString(0),cursor.getString(1),cursor.getInt(2));
						reHolidayList.add(holiday);
					}
					bSuc = cursor.getCount() > 0;
				}
				finally
				{
					cursor.close();
				}		
			}
		}		
	    return bSuc;
	}

	@Override
	public boolean saveHoliday(HolidayInfo holidayInfo) {
		boolean bSuc = false;
		if(database != null)
		{
			 // REPLACE INTO deletes any row with the same dDate before inserting, so saving twice
			 // for one date leaves a single row.
			 bSuc = database.execSqlWithArgs(
                 "replace into HolidayInfo(dDate, sHoliday, iRest) values(?,?,?) ",
                 new Object[]{holidayInfo.getDate(),holidayInfo.getHoliday(),
					holidayInfo.getRest()});
					
				}				
	    return bSuc;
	}
	
	@Override
	public int getHolidayCount(int year) {		
		// For a given year Y the range becomes "Y-01-01" to "Y-12-31", compared against the stored
		// dDate values.
		try {
			String str1 = "";
			String str2 = "";
			str1 = year+"-01-01";
			str2 = year+"-12-31";
			String sql = "select count(*) from HolidayInfo where dDate between ? and ? ";
			Cursor cursor = database.query(sql, new String[]{str1,str2});
			if (null != cursor) {
				try {
					while (cursor.moveToNext())
					{
						// COUNT(*) always yields one row, so this returns on the first pass. 0 is
						// returned when the cursor is null or anything throws.
						return cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public boolean removeHolidays(int year) {
		boolean bSuc = false;
		if(database != null)
		{
			// Uses the same whole-year range as getHolidayCount, so removing and then counting the
			// same year gives 0.
			String str1 = year+"-01-01";
			String str2 = year+"-12-31";
			String sql = "delete from HolidayInfo where  dDate between ? and ?";
			bSuc = database.execSqlWithArgs(sql,new String[]{str1,str2});
					
				}				
		return bSuc;
	}
	@Override
	public IDatabaseRef getDatabaseRef() {
		return database;
	}

	@Override
	public boolean queryHolidays(String beginTime, String endTime,
			ArrayList<HolidayInfo> reHolidayList) {
		boolean bSuc = false;
		if(database != null)
		{
			reHolidayList.clear();
			// Same read as loadHolidays: the list is cleared, then filled with the rows in the
			// inclusive range.
			Cursor cursor = database.query("select dDate,sHoliday,iRest from HolidayInfo where dDate between ? and ? ",
					new String[]{beginTime,endTime} );
			if(cursor != null)
			{
				try
				{
					while (cursor.moveToNext()) 
					{
						HolidayInfo holiday = new HolidayInfo(cursor.getString(0),cursor.getString(1),cursor.getInt(2));
						reHolidayList.add(holiday);
					}
					bSuc = cursor.getCount() > 0;
				}
				finally
				{
					cursor.close();
				}		
			}
		}		
		return bSuc;
	}
}
