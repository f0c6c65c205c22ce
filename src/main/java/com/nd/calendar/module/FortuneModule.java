/*
 * Serves weekly fortune readings for a person, answering from a local cache in FortuneDatabase
 * when it can and otherwise asking IHttpModle, then caching the reply under a key built from the
 * data type, the person's birth details and the date. Cache decisions are checked against a server
 * date that is fetched once and reused while its saved timestamp is still today. Person records
 * are handled by delegating inserts, updates, deletes and sync to an IPeopleListModule. The
 * no-argument constructor leaves every collaborator null, so init must run before any other call.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.CommData.fortune.WeeklyLuckParam;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.dbrepoist.FortuneDatabase;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.CalendarUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.RandomGUID;

import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class FortuneModule
{
    public static final class NetWorkAppFunId {
    }
    
    public static class FortuneType {
    }
    
    public static class FortuneIndex{}
	
	//context
	private Context context;
	
	//database
	private FortuneDatabase database = null;
	
	private ConfigHelper configHelper = null;
	
	//nethandle
	private IHttpModle httpModule = null;
	
	private IPeopleListModule peopleListModule = null;
	
	private long savedTime = 0L;
	
	// random offset in milliseconds, up to one hour
	private long randomDelay = 0L;
	
	public FortuneModule(){
	}

    /**
     * Only the first call creates the FortuneDatabase; later calls keep it and point it at the new
     * reference, while the people module is re-initialised on every call.
     */
    public void init(
            IDatabaseRef database, 
            IHttpModle httpModule, 
            Context context)
    {
    	this.context = ComfunHelp.getAppContext(context);
        
        if(this.database == null)
        	this.database = new FortuneDatabase();
        this.httpModule = httpModule;
        
        configHelper = ConfigHelper.getInstance(context);
        
        this.database.setDatabaseRef(database);
        
        if(peopleListModule == null)
        	peopleListModule = new PeopleListModule();
        peopleListModule.init(database, httpModule);
    }
    
    //七日流年
    public synchronized WeeklyLuck getWeeklyLuck(
            PeopleInfo people, 
            Date date)
    {
    	// Returns the cached reading if present, otherwise a fresh one, or null when offline,
    	// without a server date, on a failed request or on any exception. The nested getServerDate
    	// call re-enters this instance's lock.
    	WeeklyLuck weeklyLuck = null;
    	
    	try{
	    	weeklyLuck = new WeeklyLuck();
	    	
			boolean bLocal = loadLocalData(
					106, 
					people,
					date,
					weeklyLuck);		
			
			if(bLocal){
    	    	Log.e("xxx", "load local weeklyLuck info successful ");
    	    	
    	    	// refresh the cache for the week of the current time plus the random offset
    	    	WeeklyLuck nextLuck = new WeeklyLuck();
    	    	long now = System.currentTimeMillis();
    	    	// Drawn once per instance as 0 to 59 whole minutes (nextInt(60) times 60,000 ms);
    	    	// a draw of 0 leaves the field at 0, so the next call draws again.
    	    	if(randomDelay == 0L)
    	    		randomDelay = new Random().nextInt(60) * 1000 * 60;
    	    	Date nextDate = ComfunHelp.normalizeDate(
    	    			CalendarUtil.toWeekStart(new DateInfo(new Date(now + randomDelay))).toDate());
    	    	Date serverDate = getServerDate();
    	    	DateInfo serverWeek = serverDate == null ? null
    	    			: CalendarUtil.toWeekStart(new DateInfo(serverDate));
    	    	// Prefetches and caches the shifted week's reading under nextDate when
    	    	// isDateInRange places it outside the server's week; the outcome never changes
    	    	// what this call returns.
    	    	if(serverWeek != null && !ComfunHelp.isDateInRange(new DateInfo(nextDate), serverWeek))
    	    	{
    	    		WeeklyLuckParam param = new WeeklyLuckParam(
    	    				people,
    	    				new DateInfo(nextDate));
    	    		
    	    		if(httpModule.requestWeeklyLuck(
    	    				null, 
    	    				5027, 
    	    				param, 
    	    				nextLuck, 
    	    				nextDate))
    	    		{
    	    			saveLocalData(
    	    					106,
    	    					people,
    	    					nextDate,
    	    					nextLuck);
    	    		}
    	    	}
    	    	
    	    	return weeklyLuck;
			}
			else{
				if(!HttpToolKit.isNetworkAvailable(context))
				{
					weeklyLuck = null;
				}else{
					Date serverDate = getServerDate();
					if(serverDate != null){
						DateInfo dateInfo = CalendarUtil.toWeekStart(new DateInfo(serverDate));
						// Out-of-range dates get error type 999 and a cause instead of null, so
						// callers can tell this case from a network failure.
						if(!ComfunHelp.isDateInRange(new DateInfo(date), dateInfo))
						{
							weeklyLuck.iErrType = 999;
							weeklyLuck.sCause = "本地日期超出请求范围"; 
							
							return weeklyLuck;
						}
				    		
				    	WeeklyLuckParam param = new WeeklyLuckParam(
				    			people,
				    			new DateInfo(date));
				    	
						// The server date, not the requested one, is passed as the last argument;
						// HttpModle hands it to its fortune listener.
						boolean bServer = httpModule.requestWeeklyLuck(
								null, 
								5027, 
								param, 
								weeklyLuck,
								serverDate);
						
						if(bServer){
    						Log.e("xxx", "request weeklyLuck info successful ");
    						// Cached under the requested date, so the next call for this person
    						// and date takes the cached branch.
    						saveLocalData(
									106,
									people,
									date,
									weeklyLuck);
    		
						}else
							weeklyLuck = null;
					}else
						weeklyLuck = null;
				}
			}
        }catch(Exception ex){
        	ex.printStackTrace();
        	weeklyLuck = null;
        }
    	
    	return weeklyLuck;
    }
    

    
    public boolean isDatabaseReady(){
    	return database.isReady();
    }
    
    //服务器时间
    public synchronized Date getSavedServerDate(){
    	// A date is returned only when both config entries exist and ComfunHelp.isToday accepts
    	// the save timestamp; otherwise null makes getServerDate fetch again.
    	Date date = null;
    	
    	String strDate = configHelper.getString("server_date_save_time", null);
    	
    	do{
    		if(TextUtils.isEmpty(strDate))
    			break;
    		
    		if(!ComfunHelp.isToday(strDate))
    			break;
    		
    		strDate = configHelper.getString("server_date", null);
        	
        	if(TextUtils.isEmpty(strDate))
        		break;
        	
        	date = ComfunHelp.convertDate(ComfunHelp.parseDate(strDate));
    	}while(false);
    	
    	return date;
    }    
    
    /**
     * On a miss, the raw reply and the current time as its save time are committed before parsing;
     * an empty reply stores nothing and returns null.
     */
    public synchronized Date getServerDate(){
    	Date date = getSavedServerDate();
    	
    	if(date == null){
    		String sDate = httpModule.fetchServerDate();
    		if(!TextUtils.isEmpty(sDate))
    		{
    			this.configHelper.putString(
    					"server_date_save_time", 
    					ComfunHelp.formatDateTime(new Date(System.currentTimeMillis())));
    			this.configHelper.putString("server_date", sDate);
    			this.configHelper.commit();
    			
    			date = ComfunHelp.convertDate(ComfunHelp.parseDate(sDate));
    		}
    	}
    	
    	return date;
    }
	
    //data
    private boolean saveLocalData(
    		int iDatatype,
    		Object extraInfo,
			Date date,
    		ICommData commData)
    {
    	// Returns false without writing when commData or its JSON is null or buildCacheKey gives
    	// null; the current time is stored as the save date.
    	boolean b = false;
    	
    	do{
	    	if(commData == null)
	    		break;
	    	
	    	JSONObject jsonObject = commData.ToJsonObject();
	    	if(jsonObject == null)
	    		break;
	    		
	    	String sData = jsonObject.toString();
	    	if(sData == null)
	    		break;
    	
	    	String sExtraInfo = buildCacheKey(iDatatype, extraInfo, date);
	    	if(sExtraInfo == null)
	    		break;
	    	
	    	LocalData localData = new LocalData();
	    	localData.iDataType = iDatatype;
	    	localData.sCustomInfo = sExtraInfo;
	    	localData.sResult = sData;
	    	localData.sSaveDate = ComfunHelp.formatDateTime(
	    			new Date(System.currentTimeMillis()));
	    	
	    	b = database.insertLocalData(localData);
    	}while(false);
    	
    	return b;
    }
    
    /**
     * Types 100, 102, 105, 106, 108 and 109 key on the formatted date, 101 and 103 on the lunar
     * year and month, 104 on the lunar year. Type 107 returns extraInfo's string, a bar and the
     * full year (getYear plus 1900). Other types, or an extraInfo that is not a PeopleInfo, give
     * null.
     */
    private String buildCacheKey(
    		int iDatatype,
    		Object extraInfo,
			Date date
    		){
    	String result = null;
    	
    	String strDate = null;
    	
    	switch(iDatatype){
    	case 100:
    	case 102:
    	case 105:
    	case 106:
    	case 108:
    	case 109:
    		strDate = ComfunHelp.formatDate(date);
    		break;
    	case 101:
    	case 103:
    		strDate = CalendarInfo.toLunarDate(new DateInfo(date)).getDateTime("%04d-%02d");
    		break;
    	case 104:
    		strDate = String.valueOf(CalendarInfo.toLunarDate(new DateInfo(date)).getYear());
    		break;
    	case 107:
    		return extraInfo.toString() + "|" + (date.getYear() + 1900);
    	}
    	
    	if(strDate != null && extraInfo != null && 
    			extraInfo instanceof PeopleInfo){
    		PeopleInfo people = (PeopleInfo)extraInfo;
    		String strUserDateTime = String.format(
					"%04d%02d%02d%s",
					people.iYear,
					people.iMonth,
					people.iDay,
					people.sLlHour
					);
    		
    		// Fields are joined with bars; birth fields are zero-padded, so month 5 and day 7
    		// become 0507, with sLlHour appended as is.
    		result = people.hashCode() + "|" + 
    				people.sSex + "|" +
    				strUserDateTime + "|" +
					strDate
					;
    	}
    	
    	return result;
    }
    
    private boolean loadLocalData(
    		int iDatatype,
    		Object extraInfo,
			Date date,    		
    		ICommData commData){
    	// Uses the same type and key as saveLocalData; succeeds only if the row is found, its
    	// result is non-empty and commData accepts the JSON.
    	boolean b = false;

    	LocalData localData = new LocalData();
    	localData.iDataType = iDatatype;
    	localData.sCustomInfo = buildCacheKey(iDatatype, extraInfo, date);
    	
    	do{
    		if(!database.loadLocalData(localData))
    			break;
    		
    		if(TextUtils.isEmpty(localData.sResult))
    			break;
    		
    		b = commData.SetJsonString(localData.sResult);
    	}while(false);
    	
    	return b;
    }
    
    public PeopleInfo getPeopleInfo(long iId){
    	return database.getPeopleInfo(iId);
    }
    
    public boolean setCurrentPerson(String sGuid){
    	// Refuses empty GUIDs and any GUID that getPeopleIdByGuid maps to -1; otherwise the result
    	// is whether the config commit succeeded.
    	boolean b = false;
    	do{
    		if(TextUtils.isEmpty(sGuid))
    			break;
    		
    		if(database.getPeopleIdByGuid(sGuid) == -1)
    		{
    			break;
    		}
    		
    		configHelper.putString(
    				"current_person_guid", 
    				sGuid);
    		b = configHelper.commit();
    	}while(false);
    	
    	return b;
    }
    
    public boolean savePeople(PeopleInfo people){
    	boolean b = false;
    	
    	do{
    		if(people == null)
    			break;
    		
    		// Every saved person is marked as host. An empty GUID gets a random one and an insert,
    		// otherwise the record is updated; only a return of 1 counts as success.
    		people.bHost = true;
    		if(TextUtils.isEmpty(people.sGuid))
    		{
        		people.sGuid = new RandomGUID().toString();
            	if(peopleListModule.insertPeople(people) != 1)
            		break;
    		}else
    		{
            	if(peopleListModule.updatePeople(people.sGuid, people) != 1)
            		break;
    		}
    		
    		b = true;
    		
    	}while(false);
    	
    	return b;
    }
    
    public boolean deletePeople(PeopleInfo people){
    	boolean b = false;
    	
    	do{
    		if(people == null)
    			break;
    		
    		if(peopleListModule.deletePeople(people.sGuid) != 1)
    			break;
    		
    		b = true;
    		
    	}while(false);
    	
    	return b;
    }

    public int syncPeople(long iUserId, String sToken, IPeopleListModule.IOnSyncProgress l){
    	// Returns -5 when the status query answers 410, -2 for any other non-200 answer, and
    	// otherwise the people module's sync result.
    	int e = 0;
    	
    	do{
    		if(l != null)
    			l.onProgress(0, 5, "初始化用户信息...");
    		
    		e = httpModule.queryServerStatus(sToken);
    		if(e == 410)
    		{
    			e = -5;
    			break;
    		} else if(e != 200)
    		{
    			e = -2;
    			break;
    		}
    		
    		// Local people are assigned to the user before syncing.
    		peopleListModule.assignPeopleToUser(iUserId);
    		
    		e = peopleListModule.syncPeople(
    				iUserId, 
    				sToken, 
    				l);
    	}while(false);
    	
    	return e;
    }
    
    public void assignPeopleToUser(long iUserId){
    	peopleListModule.assignPeopleToUser(iUserId);
    }
    
    public IDatabaseRef getDatabaseRef(){
       	// Null until init has run.
       	if(database != null)
    		return database.getDatabaseRef();
    	return null;
    }
    
    public boolean isAvailable(){
		return true;
	}
}
