/*
 * Schedules weather and warning downloads for cities on one background worker thread; for a city
 * that needs a position, it runs a location lookup that resolves a city code before queuing a
 * forced download. GetWeather, GetWeatherFirst and GetPolicyFirst put requests into the worker's
 * queue and start or wake the worker. The worker takes requests from the front and either asks the
 * handler to locate the city or downloads weather and alerts through the city repository. A shared
 * updating flag, guarded by one lock and expiring after two minutes, keeps a second location
 * lookup from starting while one runs. Results go out as integer states in a
 * "com.ralrazo.action.UPDATE_WEATHER" broadcast carrying the city id.
 */
package com.ralrazo.Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.data.WeatherDataHelper;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.analytics.Analytics;
import com.dalneno.common.test.TestControl;
import com.dalneno.common.test.TestInfoShowActivity;
import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.almanac.CityLocationListener;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.almanac.GpsCityLocator;
import com.nd.calendar.location.LocationFinder;
import com.nd.calendar.location.SystemLocator;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.StorageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherController
{
	/**
	 * Application context, so the process-wide singleton holds no activity.
	 */
	private Context context;
	
	private static WeatherController ins = null;
	
	/**
	 * Worker that owns the request queue; replaced by a new one whenever the current one is not
	 * alive or has been interrupted.
	 */
	private WeatherUpdateThread m_UpdateThread = null;
	
	private CityLocationListener m_CityLocationListener = null;

	private CalendarHost m_CityDataHelper = null;

	private boolean m_bUpdating = false;
	
	/**
	 * City being located while m_bUpdating is set; reported with state 0 if the update times out,
	 * reset to 0 whenever updating is cleared.
	 */
	private int m_UpdatingCityId = 0;
	
	/**
	 * Set by SetUpdating(true) and compared by IsUpdatingTimeOut against a two-minute limit.
	 */
	private long m_UpdateStartTime = System.currentTimeMillis();
	private LocationFinder locationManager ;
	private ConfigHelper preferences;
	/**
	 * Guards m_bUpdating, m_UpdateStartTime and m_UpdatingCityId, which are touched from the
	 * worker, the handler thread and resolveCityCode's thread.
	 */
	private Object lock = new Object();
	
	private int lastWidgetCityId = -1; //上次天气插件的城市id，减少插件刷新次数

	/**
	 * Each dependency is built in its own try, so one failing initializer leaves only that field
	 * null; locationManager is null-checked before every use.
	 */
	private WeatherController(Context context)
	{
		this.context = CalendarUtils.getAppContext(context);

		try{
		    locationManager = new LocationFinder(context);
		}catch( Exception e){
		    e.printStackTrace();
		}catch( ExceptionInInitializerError e){
		    e.printStackTrace();
		}

		try {
		    m_CityLocationListener = new GpsCityLocator(context);
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}

		try {
		    m_CityDataHelper = WidgetDataManager.getInstance(this.context);
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		
		try{
		    if (preferences == null){
			preferences = ConfigHelper.getInstance(this.context);
		    }
		} catch( Exception err ){
		    
		}
	}

	/**
	 * Lazily creates the single instance on first call; later calls ignore their context argument.
	 */
	public static WeatherController getInstance(Context context)
	{
		if (ins == null)
		{
			ins = new WeatherController(context);
		}

		return ins;
	}
	
	/**
	 * Synchronized so that replacing a dead or interrupted worker and adding to it happen
	 * together.
	 */
	public synchronized void GetWeather(int CityId, String strCityCode, String strCityName,
			boolean bDownload)
	{
		if(!RunningThreadActive())
			m_UpdateThread = new WeatherUpdateThread();
		
		// Add appends at the back and skips a city already queued, so this never jumps ahead of
		// GetWeatherFirst requests.
		m_UpdateThread.Add(CityId, strCityCode, strCityName, bDownload);
		
		WeatherUpdateThreadStart();
	}
	
	/**
	 * Non-forced variant; the request still downloads if the repository says the city is due.
	 */
	public void GetWeather(int CityId, String strCityCode, String strCityName)
	{
		GetWeather(CityId, strCityCode, strCityName, false);
	}
	
	/**
	 * Puts the city at the front of the queue with warning download enabled, via AddFirst.
	 */
	public synchronized void GetWeatherFirst(int CityId, String strCityCode, boolean bForceDownload)
	{
		if(!RunningThreadActive())
			m_UpdateThread = new WeatherUpdateThread();
		
		m_UpdateThread.AddFirst(CityId, strCityCode, bForceDownload);
		WeatherUpdateThreadStart();
	}
	/**
	 * Front-of-queue request whose refreshLocation value becomes the request's downloadWarningCode
	 * and whose bFSwitch becomes locationChanged; resolveCityCode calls it after a located city's
	 * code changes.
	 */
	public synchronized void GetPolicyFirst(int cid, String strCityCode, boolean bforceDownload, boolean refreshLocation, boolean bFSwitch)
	{
		if (!RunningThreadActive())
			m_UpdateThread = new WeatherUpdateThread();
		m_UpdateThread.AddAll(cid, strCityCode, bforceDownload, refreshLocation, bFSwitch);
		WeatherUpdateThreadStart();
	}

	/**
	 * An interrupted worker counts as inactive even while it finishes its current request, so
	 * callers then create a fresh worker.
	 */
	private boolean RunningThreadActive(){
		return (m_UpdateThread != null)
				&& m_UpdateThread.isAlive() && !m_UpdateThread.isInterrupted();
	}
	
	private void  WeatherUpdateThreadStart(){
		if(m_UpdateThread != null)
		{
			// A worker that has not started is started. A started one that has paused on an empty
			// queue is woken with notify; a running one will pick up the new entry on its next
			// loop.
			if(!m_UpdateThread.isAlive()) {
				m_UpdateThread.start();
			} else if(m_UpdateThread.isPaused()) {
				m_UpdateThread.callWake();
			}
		}
	}
	
	/**
	 * 暂停更新线程
	 */
	public synchronized void PauseUpdate()
	{
		try
		{
			// A paused worker is left waiting and not interrupted; a running one is interrupted so
			// its loop ends after the current request, and its queue is emptied.
			if (m_UpdateThread != null && !m_UpdateThread.isPaused())
			{
			    m_UpdateThread.interrupt();
			    m_UpdateThread.ClearAll();
			}

			// Always clears the location-updating flag, even when no worker exists.
			ClearUpdate();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 立即停止天气更新
	 */
	public void ClearUpdate()
	{
		try
		{
			// SetUpdating(false) already stops the locator; the explicit stop below repeats that.
			SetUpdating(false);
			
			if(locationManager != null){
			     locationManager.stop();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	// 按省份和城市名查找城市代码
    private String ParseCityCode(String prov, String city){
	    // Returns null for an empty name, for no matches, or when a province is given and no match
	    // fits it.
	    if( !TextUtils.isEmpty(city)){
		ArrayList<CityStruct> calendarCities = new ArrayList<CityStruct>();
		WidgetDataManager.getInstance(context).getCalendarQueryService().findCitiesByName(city, calendarCities);
		if( calendarCities.isEmpty()){
		    return null;
		}
		if( !TextUtils.isEmpty(prov) ){
		    for (CityStruct calendarCity : calendarCities){
			// Matches by prefix, so a province "广东省" matches a stored province name "广东"; the
			// first such city wins.
			if( prov.startsWith(calendarCity.getProvName())){
			    return calendarCity.getCode();
			}
		    }
		    return null;
		}else{
		    // Without a province the first search result is taken.
		    CityStruct calendarCity = calendarCities.get(0);
                    return  calendarCity.getCode();
		}
	    }
	    return null;
	}
	
	/**
	 * A JSON file at the external storage root, when present, replaces every real location fix;
	 * used for testing.
	 */
	private String getTestLocationPath(){
		return StorageUtil.getExternalRoot() + "/location.txt";
	}
	private boolean hasTestLocation(){
		return StorageUtil.fileExists(getTestLocationPath());
	}
	/**
	 * Returns the real fix unchanged when the file can't be read or lacks any of the six fields.
	 */
	private SystemLocator.LocationInfo loadTestLocation(final SystemLocator.LocationInfo locationOld){
		JSONObject json = StorageUtil.readJson(this.getTestLocationPath());
		if(json == null)return locationOld;
		SystemLocator.LocationInfo location = new SystemLocator.LocationInfo();
		try {
			location.latitude = json.getDouble("latitude");
			location.longitude = json.getDouble("longitude");
			location.province = json.getString("province");
			location.city = json.getString("city");
			location.district = json.getString("district");
			location.address = json.getString("address");
			Log.d("LocationTest", "Using test location info from sd card now!" );

			return location;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("LocationTest", "use test location fail!" );
			return locationOld;
		}
	}
	
	/**
	 * Reloads the stored city by id, then locates it; a missing city yields null, which LocateCity
	 * treats by clearing the updating flag.
	 */
	private void locateCityById(int nCityId)
	{
		LocateCity(WidgetDataManager.getInstance(context).getAppDataStore().loadCity(context, nCityId));
	}
	
	/**
	 * Runs on the handler's thread. Every exit clears the updating flag, either here, in the
	 * callback, or in resolveCityCode's finally block.
	 */
	private void LocateCity(CityInfo city)
	{
		if (locationManager == null || city == null)
		{
			SetUpdating(false);
			return;// 如果LOCATION为空，则直接跳出
		}
		
		// A city with code "000000000" is always re-resolved from the fix, and gets state 1 before
		// locating starts.
		boolean currentCityAutoRefresh = city.getCode().equals("000000000");
		
		if(currentCityAutoRefresh){
		    Broadcast_UpdateWeather(city.getId(),1);
		}
		
		locationManager.locate(context, new LocationFinder.LocationCallback() {  
    				@Override  
                    public void onLocated(SystemLocator.LocationInfo location) {
					try {
						// The test file overrides the fix even when the locator returned null.
						if(hasTestLocation()){
							location = loadTestLocation(location);
						}
						if (location != null)
						{
								// Any other city is re-resolved only when it moved by at least
								// 0.01 degree. Example: stored latitude 39.900 and fix 39.905
								// differ by 0.005, so if longitude matches too nothing is resolved
								// and the flag is cleared.
								boolean needLocate = city.getCode().equals("000000000")
										|| Math.abs(location.latitude - city.getLatitude()) >= 0.01f
										|| Math.abs(location.longitude - city.getLongitude()) >= 0.01f;
								
								if (needLocate)
								{
									Broadcast_UpdateWeather(city.getId(),1);
	
									city.setLatitude(location.latitude);
									city.setLongitude(location.longitude);
									city.setProvName(location.province);
									city.setName(location.city);
									
									// The city's coordinates and names are overwritten before
									// resolving, and resolveCityCode reads the coordinates back
									// from the city.
									resolveCityCode(city, location, location.latitude,location.longitude);
									return;
								}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Reached when there is no fix, no movement or an exception; only a
					// "000000000" city reports state 2 here.
					if(city.getCode().equals("000000000")){
					    Broadcast_UpdateWeather(city.getId(),2);
					}
				
					SetUpdating(false);// 否则设置为不刷新。
                    }});
		
	}
	
	/**
	 * Resolves the code on a new thread because the lookup may block. Reports state 2 on failure
	 * and state 0 when the code is unchanged; a changed code queues a forced download.
	 */
	private void resolveCityCode(final CityInfo city, final SystemLocator.LocationInfo location, final double lat,
			final double lng)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					CityStruct ct = new CityStruct();
					
                    // Address parts sent to the city locator; "poi" is added only when a district
                    // name is present.
                    JSONObject ll = new JSONObject() ;
					try {
						ll.put("province", location.province);
						ll.put("city", location.city);
						ll.put("district", location.district);
						ll.put("address", location.address);
						if( !TextUtils.isEmpty(location.districtName)){
						    ll.put("poi", location.districtName );
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The locator fills ct with a code and name and returns whether it succeeded.
					boolean suc = m_CityLocationListener
							.locateCity(city.getLongitude(), city.getLatitude(),ll,ct);
					
					// 定位未得到城市时，按城市名查找城市代码
					if((suc && !TextUtils.isEmpty(location.address) && (TextUtils.isEmpty(ct.getCode()) || TextUtils.isEmpty(ct.getName()))) || !suc){
					    if(!TextUtils.isEmpty(location.city)){
						String name = location.city;
						// Strips administrative suffixes so the name matches stored city names,
						// for example "北京市" becomes "北京".
						name = name.replace("市", "");
						name = name.replace("县", "");
						name = name.replace("自治区", "");
						name = name.replace("特别行政区", "");//清理：北京市 昌平区 -> 北京 昌平区
						
						String code = ParseCityCode(location.province, name);
						if( !TextUtils.isEmpty(code)){
						    ct.setCode(code);
						    ct.setName(name);
						}
					    }
					}

					// With neither the locator nor the name search giving both a code and a name,
					// state 2 is sent; the finally block still runs.
					if (TextUtils.isEmpty(ct.getCode())
							|| TextUtils.isEmpty(ct.getName()))
					{
						Broadcast_UpdateWeather(city.getId(),2);
						return;
					}

					String old_code = city.getCode();
					city.setCode(ct.getCode());
					city.setName(ct.getName());

					city.setFromGps(2);
					// Stored as "code;latitude;longitude", using the fix coordinates passed in.
					String strLocation = city.getCode() + ";"
							+ lat + ";" + lng;

					preferences.putString("location_city_info", strLocation);
					
					AppDataStore appDataStore = WidgetDataManager	.getInstance(WeatherController.this.context).getAppDataStore();
					// Compared before saving so the save and the follow-up both know whether the
					// city really changed.
					boolean need_update = !ct.getCode().equals(old_code);
					appDataStore.saveLocationCity(WeatherController.this.context, city, need_update);

					if ( need_update )
					{ 
						// A changed city gets a forced, front-of-queue download with
						// locationChanged set, so its state 5 broadcast carries locationChange
						// true.
						GetPolicyFirst(city.getId(), city.getCode(), true, false, true);
					}
					else
					{
					    Broadcast_UpdateWeather(city.getId(),0);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					Broadcast_UpdateWeather(city.getId(),2);
				}
				finally
				{
					// Runs on every path, including the early return and exceptions, so the
					// updating flag never stays set after resolving.
					SetUpdating(false);
					// Reloads weather data on the handler's thread after each resolve attempt,
					// whether or not the city changed.
					handler.sendMessage(handler.obtainMessage( WeatherUpdateThread.LOADDATA_WHENCITY_CHANGE ));

				}
			}
		}).start();
	}

	/**
	 * Setting true succeeds only when no update is running; clearing always succeeds. Returns the
	 * new flag when it changed, and false when a set was refused.
	 */
	private boolean SetUpdating(boolean bUpdating)
	{
		boolean result = false;
		synchronized (lock)
		{
			if(!bUpdating || !this.m_bUpdating)
			{
			    	this.m_bUpdating = bUpdating;
				
			    // The start time is reset only on a real transition to true, so the two-minute
			    // limit counts from the first set.
			    if(this.m_bUpdating) this.m_UpdateStartTime = System.currentTimeMillis(); 
			
			    // Clearing stops the locator and forgets the updating city.
			    if(!this.m_bUpdating)
			    {
			    	if(locationManager != null) {
			    		    locationManager.stop();
			    		}
			    		this.m_UpdatingCityId = 0;
			    }
			    result = this.m_bUpdating;
			}
			
			return result;
		}
	}
	
	/**
	 * Returns true only while an update is running and younger than two minutes. An expired update
	 * is cleared here (state 0 to its city, id reset) and reported as false, so callers may start
	 * a new one.
	 */
	private boolean IsUpdatingTimeOut()
	{
		synchronized (lock) 
		{
			if (m_bUpdating)
			{
			    // 2 * 60 * 1000 = 120000 ms.
			    if (System.currentTimeMillis() - m_UpdateStartTime > 2 * 60 * 1000)
			    {

				m_bUpdating = false;
				
				if(this.m_UpdatingCityId > 0) {
					Broadcast_UpdateWeather(this.m_UpdatingCityId,0);
				}

				this.m_UpdatingCityId = 0;
			    }
			}
			
			return m_bUpdating;
		}
	}


	/**
	 * Shares the handler's message space with the worker's codes 1, 3 and 4, so all four must stay
	 * distinct.
	 */
	private static final int GET_CITYINFO_CCOMP = 2; // 对已知城市进行定位

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first builds the controller; that thread must have one. Locating, toasts and data reloads
	 * run there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				// msg.obj is a CityInfo already loaded by the worker.
				case WeatherController.GET_CITYINFO_CCOMP:
					{
						CityInfo city = (CityInfo) msg.obj;
						LocateCity(city);
						break;
					}
				// msg.arg1 carries the city id; the city is loaded here before locating.
				case WeatherUpdateThread.LOCATE_CITY_ID:
					{
						locateCityById(msg.arg1);
						break;
					}
				case WeatherUpdateThread.TOAST_NONET:
					{
						Toast.makeText(context, R.string.weather_wrong_time_msg,
								Toast.LENGTH_SHORT).show();
						break;
					}
				case WeatherUpdateThread.LOADDATA_WHENCITY_CHANGE:
					{
						WeatherDataHelper temp = new WeatherDataHelper(WeatherController.this.context);
						temp.load();
						break;
					}
			}
		}
	};
	
	/**
	 * Requests live in two structures: cityIdList gives the order and cityRequestList holds the
	 * request for each id. Both are changed under the thread's monitor, except in ClearAll.
	 */
	@SuppressLint("NewApi")
	protected class WeatherUpdateThread extends Thread
	{
		private boolean paused = false;
		/**
		 * Reused for every download; fetchCityWeather fills it and the widget update reads it.
		 */
		private CityWeatherInfo weatherInfo = new CityWeatherInfo();
		/**
		 * Used as a queue: index 0 is taken first, Add appends at the end and AddAll inserts at
		 * index 0.
		 */
		private Stack<Integer> cityIdList = new Stack<Integer>();
		private ConcurrentHashMap<Integer, CityRequest> cityRequestList = new ConcurrentHashMap<Integer, CityRequest>();
		
		public WeatherUpdateThread()
		{
			this.paused = false;
		}
		
		@Override
		public void run()
		{
			super.run();
			
			// Runs until interrupted; an interrupt while paused is restored by pauseThread, which
			// ends this loop.
			while ( !isInterrupted() )
			{
				CityRequest request;
				// paused is cleared before each take so callers see a running worker; when the
				// queue is empty nextRequest waits inside this same monitor.
				synchronized (this)
				{
					this.paused = false;
					
					request = nextRequest();
				}
				
				if (request != null) {
					doQueue(request);
				}
			}
		}
		
		// 取出队首的请求，队列为空时暂停线程
		private CityRequest nextRequest()
		{
			// Returns null for an empty queue (after waking), for an id of 0 or less, and for an
			// id whose request was cleared from the map.
			CityRequest request = null;
			
			if (!cityIdList.isEmpty())
			{
				int id = cityIdList.firstElement();
				try
				{
					if(id > 0)
						request = cityRequestList.get(id);							
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The id is dropped from the queue even when no request was found, so bad
					// entries can't block the loop.
					Remove(id); 
				}
			}
			else
			{
				pauseThread();
			}
			
			return request;
		}
		
		/**
		 * A "000000000" city is located instead of downloaded. Other cities download when forced
		 * or due; otherwise they may only report a changed weather state and fetch due warnings.
		 */
		private void doQueue(CityRequest request)
		{
			try
			{
				if (request.cityCode.equals("000000000"))
				{
					// Starts a location only when no other location is in progress; otherwise it
					// just reports state 1 for this city.
					if (!IsUpdatingTimeOut())
					{
						// Set before SetUpdating(true), which does not touch the id, so a later
						// timeout can report this city.
						m_UpdatingCityId = request.cityId;
						
						SetUpdating(true);
						handler.sendMessage(handler.obtainMessage(LOCATE_CITY_ID, request.cityId, 0));
					}
					else
					{
						Log.e("TESTX",
								"updateweathercontroler_doQueue CityWeatherInfo.STATE_POSTION_ING_cid="
										+ String.valueOf(request.cityId));
						Broadcast_UpdateWeather(request.cityId,1);
					}
				}
				else
				{
					if (needDownload(request))
					{
						// Requests that carry warning downloads also re-locate their city on the
						// handler's thread, but only when no location is in progress. The download
						// below goes ahead without waiting for it.
						if (request.downloadWarningCode && !IsUpdatingTimeOut())
						{						
							CityInfo city = WidgetDataManager.getInstance(context).getAppDataStore().loadCity(context, request.cityId);
							if (city != null)
							{
								m_UpdatingCityId = city.getId();
								
								SetUpdating(true);
								handler.sendMessage(handler.obtainMessage(GET_CITYINFO_CCOMP, city));
							}
						}
						
						// Downloads weather and then, if requested, warnings, each broadcasting
						// its own outcome.
						DowUnitWeather(request);
						// the city's own update (AddFirst's downAlert) brings its warnings with it
						if (request.downloadWarningCode)
						{
							DowUnitWeatherAlert(request);
						}
					}
					else
					{
						// State 5 is sent without downloading when the request has a log key and
						// the repository reports the weather changed for it.
						if (needStatWeather(request))
						{
							Log.e("SSS",
									"refresh CityWeatherInfo.STATE_UPDATE_SUCCESS "
											+ String.valueOf(request.cityId) + "__"
											+ request.cityCode);
							Broadcast_UpdateWeather(request.cityId, 5);
						}
						
						// 下载天气预警
						if (needDownloadWarningCode(request))
						{
							DowUnitWeatherAlert(request);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Message codes for the outer handler, alongside GET_CITYINFO_CCOMP.
		 */
		private static final int LOCATE_CITY_ID = 1;
		private static final int TOAST_NONET = 3;
		private static final int LOADDATA_WHENCITY_CHANGE = 4;
		/**
		 * 暂停天气下载
		 */
		public void pauseThread()
		{
			// Waits on the thread's own monitor until callWake notifies it. On interrupt the flag
			// is set again so run's loop ends.
			try
			{
				synchronized (this)
				{
					paused = true;
					wait();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				this.interrupt();
			}
		}
		/**
		 * 暂停天气下载并清空请求
		 */
		public void clearHashMap()
		{
			// Marks the worker paused and drops every request, but ids stay queued; nextRequest
			// then finds no request for them and drains them without work.
			synchronized (this)
			{
				paused = true;
				
				if(paused && cityRequestList != null){
						cityRequestList.clear();
				}
			}
		}
		
		/**
		 * 唤醒线程
		 */
		public void callWake()
		{
			// Must hold the same monitor that pauseThread waits on for notify to reach it.
			synchronized (this)
			{
				paused = false;
				notify();
			}
		}
		
		/**
		 * A city already queued is skipped, so an earlier request for it, forced or not, stands. A
		 * city with no code given or stored is never queued.
		 */
		public void Add(int nCityId, String strCityCode, String strCityName, boolean bForceDownload)
		{
			synchronized (this)
			{
				if (!cityIdList.contains(nCityId))
				{
					String cityCode = strCityCode;
					if (TextUtils.isEmpty(cityCode))
					{
					    cityCode = m_CityDataHelper .getCityRepository(). getCityCode(context, nCityId);
					}
					
					if (!TextUtils.isEmpty(cityCode))
					{
						cityIdList.add(nCityId);
						cityRequestList.put(nCityId, new CityRequest(nCityId,
								cityCode, strCityName, bForceDownload));
					}
				}
			}
		}
		
		/**
		 * Shorthand that also downloads warnings.
		 */
		public void AddFirst(int nCityId, String strCityCode, boolean bForceDownload)
		{
			this.AddFirst(nCityId, strCityCode, bForceDownload, true);
		}
		
		public void AddFirst(int nCityId, String strCityCode, boolean bForceDownload, boolean downAlert)
		{
			this.AddAll(nCityId, strCityCode, bForceDownload, downAlert, false);
		}
		
		/**
		 * Looks up a missing code outside the lock. A forced request reports state 3 at once. The
		 * city moves to the front even if already queued, and its new request replaces the old
		 * one.
		 */
		public void AddAll(int nCityId, String strCityCode, boolean bForceDownload, boolean downAlert, boolean cityChange)
		{
			String cityCode = strCityCode;
			if (TextUtils.isEmpty(cityCode))
			{
			    cityCode = m_CityDataHelper .getCityRepository(). getCityCode(context, nCityId);
			}
			
			if (!TextUtils.isEmpty(cityCode))
			{
				if(bForceDownload)
					Broadcast_UpdateWeather(nCityId, 3);

				synchronized (this)
				{
					if (!cityIdList.contains(nCityId))
					{
						cityIdList.add(0, nCityId);
					}
					else
					{
						cityIdList.remove((Integer) nCityId);
						cityIdList.add(0, nCityId);
					}
					
					CityRequest unit = new CityRequest(nCityId, cityCode, null, bForceDownload, downAlert);
					unit.locationChanged = cityChange;
					cityRequestList.put(nCityId, unit);

				}
			}
		}
		
		/**
		 * Removes the map entry only when the id is still queued, so a request already taken
		 * leaves the map unchanged.
		 */
		private void Remove(int item)
		{
			try
			{
				synchronized (this)
				{
					if (cityIdList.contains(item)){
						cityIdList.remove((Integer) item);
						cityRequestList.remove((Integer) item);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		
		public boolean isPaused()
		{
			synchronized (this)
			{
				return paused;
			}
		}
		
		/**
		 * Empties both structures without the monitor; PauseUpdate calls it right after
		 * interrupting the worker.
		 */
		public void ClearAll()
		{
			cityIdList.clear();
			cityRequestList.clear();
		}
		
		/**
		 * Forced requests always download; others download when the repository reports any of the
		 * kinds 1, 2 or 3 due for today.
		 */
		private boolean needDownload(CityRequest daq)
		{
			if (daq.force)
				return true;
		
			CityRepository helper = m_CityDataHelper . getCityRepository();
			Date today = new Date(System.currentTimeMillis());

			return helper.isDueForUpdate(context, daq.cityId, today, 1)
					|| helper.isDueForUpdate(context, daq.cityId, today, 2)
					|| helper.isDueForUpdate(context, daq.cityId, today, 3);
		}

		/**
		 * Warnings use kind 4 of the same due check.
		 */
		private boolean needDownloadWarningCode(CityRequest daq)
		{
			Date today = new Date(System.currentTimeMillis());
			
			return m_CityDataHelper . getCityRepository().isDueForUpdate(context, daq.cityId,
					today, 4);
		}
		
		/**
		 * A request without a log key never reports a change.
		 */
		private boolean needStatWeather(CityRequest daq)
		{
			boolean ret = false;
			
			if (TextUtils.isEmpty(daq.logKeyStr))
				ret = false;
			else
				ret = m_CityDataHelper . getCityRepository()
							.hasWeatherChanged(context, daq.cityId, daq.logKeyStr, 2);
			
			return ret;
		}
		
		/**
		 * Downloads one city's weather and broadcasts state 3 first, then 5 on success, 4 on
		 * failure, or 0 for result -5. It also refreshes the widget when this is the widget's
		 * city.
		 */
		private void DowUnitWeather(CityRequest daq)
		{
			try
			{
				Remove(daq.cityId);
				Broadcast_UpdateWeather(daq.cityId, 3);
				int corr_id = m_CityDataHelper . getCityRepository(). getCurrentCityId(context);// 是不是当前城市。
				// A widget with no chosen city (-1) follows the current city.
				int widget_cityID = WidgetUtil.getWidgetPreferences(context, "widgeFileName").getInt("Widget_CityID", -1);
				//如果插件没有选择城市，则使用当前城市
				if(widget_cityID == -1)
				{
					widget_cityID = corr_id;
				}
				if (corr_id == daq.cityId)
				{
					// Only reads the preference; the result is discarded.
					isWarningNotifyEnabled(context);
				}
			
				StringBuffer sb = new StringBuffer();
				int iRet = m_CityDataHelper . getCityRepository(). fetchCityWeather(
						context, daq.cityCode, daq.cityId, true, weatherInfo, sb);

				// A result of 0 with testing enabled opens a screen showing the text the fetch
				// wrote to sb. NEW_TASK is required because context is not an activity.
				if(iRet == 0){
					if(TestControl.getInstance().isTestEnabled()){
						Intent intent = new Intent(context, TestInfoShowActivity.class);
						intent.putExtra(TestInfoShowActivity.testInfoKey, sb.toString());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				
				if (iRet != -5)
				{
					final int updateResult = CityRepository.isRequestSuccess(iRet) ? 5 : 4;
					Log.e("SSS","refresh getCityWeatherFromServer " + String.valueOf(daq.cityId) + "__" + daq.cityCode);

					// Only a successful download of a relocated city marks the broadcast with
					// locationChange.
					if(updateResult == 5
							&& daq.locationChanged)
						Broadcast_UpdateWeather(daq.cityId, updateResult, true);					
					else	
						Broadcast_UpdateWeather(daq.cityId, updateResult);

					
					if (CityRepository.isRequestSuccess(iRet))
					{
						if (widget_cityID == daq.cityId)
						{
							if(weatherInfo.hasCityWeatherInfo()){
								WidgetUtil.hasActiveWidgets( context ,15 );
							}
							else{
								WidgetUtil.hasActiveWidgets( context ,17 );
							}
							WeatherWidgetUpdater.updateWidget(context, weatherInfo.getCityName(), weatherInfo);
						}
					} else 
					{
						//没有更新到天气
						WidgetUtil.hasActiveWidgets( context ,16 );

						// Failure analytics pick the event id by whether the code starts with "2";
						// the result code is also logged.
						if (daq != null && daq.cityCode != null
								&& daq.cityCode.startsWith("2"))
						{
							Analytics.submitEvent(context, 520012,
									daq.cityCode);
						}
						else if (daq != null && daq.cityCode != null)
						{
							Analytics.submitEvent(context, 520011,
									daq.cityCode);
						}
						Analytics.submitEvent(context, 140203, daq.cityCode+"_"+String.valueOf(iRet));
					}
				}
				else
				{
					Broadcast_UpdateWeather(daq.cityId, 0);
					
					// For result -5 the widget is refreshed with no weather info, once per change
					// of city, for the current city only.
					if (corr_id == daq.cityId)
					{
						if(lastWidgetCityId != daq.cityId){
							lastWidgetCityId = daq.cityId;
							WeatherWidgetUpdater.updateWidget(context, weatherInfo.getCityName() ,null);
						}
					}
				}

				// Checked after the branch above, so -3 also gets that branch's broadcast; the
				// toast goes through the handler because Toast needs a Looper thread.
				if (iRet == -3)
				{// 日期被修改过
					handler.sendMessage(handler.obtainMessage(
							TOAST_NONET, 0, 1));
					Analytics.submitEvent(context, 140203, daq.cityCode+"_"+String.valueOf(iRet));
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				if(daq != null && daq.cityCode != null && daq.cityCode.startsWith("2"))
				{
					Analytics.submitEvent(context, 520012, daq.cityCode);
				}
				else if(daq != null && daq.cityCode != null)
						Analytics.submitEvent(context, 520011, daq.cityCode);
				
				if(daq == null)
					Analytics.submitEvent(context, 140203, "null"+"_"+e.toString());
				else
					Analytics.submitEvent(context, 140203, daq.cityCode+"_"+e.toString());
				
				// Any exception ends with state 4 for the city.
				Broadcast_UpdateWeather(daq.cityId, 4);
			}
		}

		/**
		 * Broadcasts 5 when the warning fetch succeeds and 0 when it fails. A -5 result that
		 * isRequestSuccess accepts returns without a broadcast.
		 */
		private void DowUnitWeatherAlert(CityRequest daq)
		{
			Remove(daq.cityId);
			
			int corr_id = m_CityDataHelper.getCityRepository().getCurrentCityId(context);
			if (corr_id == daq.cityId)
			{
				isWarningNotifyEnabled(context);
			}

			int iRet = m_CityDataHelper. getCityRepository(). fetchCityWarning(
					context, daq.cityId, daq.cityCode, null, true);
			
			if ( CityRepository.isRequestSuccess(iRet))
			{
				if(iRet == -5 )
					return;
				
				Log.e("SSS", "refresh getCityWarningFromServer "+ String.valueOf(daq.cityId) + "__" + daq.cityCode);
				Broadcast_UpdateWeather(daq.cityId, 5);
			}
			else
			{
				Broadcast_UpdateWeather(daq.cityId, 0);
			}
		}

		/**
		 * Reads "warning_notify" from the "calendarSet" preferences, defaulting to true.
		 */
		private boolean isWarningNotifyEnabled(Context context)
		{
			boolean notifyEnable = true;
			notifyEnable =
					WidgetUtil
							.getWidgetPreferences(context,
									"calendarSet").getBoolean("warning_notify", true);// 是否开启了天气预警
			return notifyEnable;
		}
		
	}
	
	/**
	 * Two-argument form always sends locationChange false.
	 */
	private void Broadcast_UpdateWeather(int id, int state){
	    Broadcast_UpdateWeather(id,state,false);
	}
	
	// 广播城市天气的更新状态
	private void Broadcast_UpdateWeather(int id, int state, boolean locationChange)
	{
		// The receiver gets the city id, an integer state and the locationChange flag as extras.
		Intent intent = new Intent(
				"com.ralrazo.action.UPDATE_WEATHER");
		intent.putExtra("id", id);
		intent.putExtra("state", state);
		intent.putExtra("locationChange", locationChange);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Drops the worker's pending requests without waking it, despite the name.
	 */
	public void resumeUpdate(){
		if(m_UpdateThread != null){
			m_UpdateThread.clearHashMap();
		}
	}
}
