/*
 * A process-wide singleton that queues WeatherFetchTask jobs on a TaskQueueHelper. It keeps each
 * city's parsed WeatherData in an in-memory map and forwards results to a CityAdapter held by weak
 * reference. Tasks report through a Handler created on the first startTask call, and its
 * handleMessage stores successful results in the map before notifying the adapter.
 * parseWeatherJson turns cached or downloaded JSON into typed card entities and is shared by the
 * fetch task and loadCachedCities. clear empties the map and drops the view references.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.detail.tip.DetailTipProvider;
import com.ralrazo.UI.detail.util.CityFavorite;
import com.ralrazo.UI.detail.util.TipParser;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.UI.weather.bean.DaysAqiEntity;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.ralrazo.UI.weather.bean.LivingEntity;
import com.ralrazo.UI.weather.bean.NewWeatherEntity;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.bean.NewsListEntity;
import com.ralrazo.UI.weather.bean.ShortTermRainFallEntity;
import com.ralrazo.UI.weather.bean.TomorrowWeatherEntity;
import com.ralrazo.UI.weather.bean.WeatherEntity;
import com.ralrazo.UI.weather.bean.WetWindEntity;
import com.ralrazo.UI.weather.task.TaskQueueHelper;
import com.ralrazo.UI.weather.view.WeatherPageView;
import com.ralrazo.analytics.Analytics;
import com.google.gson.Gson;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.model.FamilyDetail;
import com.nd.calendar.url.CityLocator;
import com.nd.calendar.util.LunarCalendar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气管理器
 */
public class WeatherManager {

    /**
     * 5 * 60 * 2 = 600 seconds, the age after which isExpired treats saved data as stale.
     */
    static int CACHE_EXPIRE_SECONDS = 5 * 60 * 2;   
	
	public String selectedCityCode; 
	
	/**
	 * Created by getInstance with the first context passed; contexts passed in later calls are
	 * ignored.
	 */
	private static WeatherManager instance = null;
	
	public Context context;
    public CityLocator dataClient;
	ConfigHelper settings;
	
	TaskQueueHelper taskExecutor;
	
	/**
	 * Keyed by city code, with one WeatherData per city. It is filled by the handler and by
	 * loadCachedCities, and read by deliverCachedWeather.
	 */
	HashMap<String,WeatherData> cache = new HashMap<String, WeatherData>();
	
	/**
	 * Source of task ids, incremented once per queued task.
	 */
	int requestCounter = 1;
	
	// 天气 数据获取的结果返回
	Handler handler = null;
	
	public WeakReference<CityAdapter> adapterRef;
	public WeakReference<CustomViewPager> viewPagerRef;
	
	/**
	 * Computed once at construction from the saved settings.
	 */
	int weatherBkType = -1 ;
	
	public static synchronized WeatherManager getInstance( Context context ){
		if( instance == null ){
			instance = new WeatherManager(context);
		}
		return instance;
	}

	private WeatherManager(Context context){
		this.context = context;
		dataClient = new CityLocator(context);
		taskExecutor = new TaskQueueHelper();   
		settings = ConfigHelper.getInstance(context);
		weatherBkType = chooseBkType();  
	}
	
  public void requestWeather(String cityCode, String cityName, int fromGps){
    startTask(cityCode, cityName,fromGps, WeatherFetchTask.MODE_NETWORK);  
  }
  
  /**
   * Returns true only when a network task was queued, which happens when isExpired finds the saved
   * update time more than 600 s old.
   */
  public boolean requestWeatherIfStale(String cityCode, String cityName, int fromGps) {
    boolean res = false;
    
    DateInfo lastUpdateTime = WeatherFetchTask.loadDateInfo(context, cityCode);
    if( !isExpired(lastUpdateTime) ){
      res = false;
      return res;
    }
    res = true;
    startTask(cityCode, cityName, fromGps, WeatherFetchTask.MODE_NETWORK);
    
    return res;
  }
	
	/**
	 * 按天气页面缓存状况展示数据，暂时不在这里判断缓存是否过期
	 * 
	 * @param info
	 * @param view
	 */
	public void deliverCachedWeather(CityWeatherInfo info,WeatherPageView view) {
	  String cityCode = info.getCityCode();
	  String cityName = info.getCityName();
	  int fromGps = info.getCityInfo().getFromGps();
	  
		// A hit is delivered at once with res 0 and MODE_LOCAL, to the given view if there is one,
		// otherwise to the adapter. A miss queues a MODE_BOTH task, which prefers the preference
		// cache over the network.
		WeatherData weatherData = cache.get( cityCode );
		if(  weatherData != null ){
			if( view != null ){
				view.onWeatherLoaded(0,WeatherFetchTask.MODE_LOCAL, weatherData);
			} else if( adapterRef!=null && adapterRef.get()!=null ){
				adapterRef.get().onWeatherLoaded(weatherData.cityCode,0,WeatherFetchTask.MODE_LOCAL,fromGps,weatherData);
			}
		} else{
			startTask(cityCode, cityName, fromGps, WeatherFetchTask.MODE_BOTH);
		}
	}
	
	/**
	 * 启动一个新的获取天气任务
	 * 
	 * @param cityCode
	 * @param mode
	 */
	void startTask(String cityCode, String name,int fromGps,int mode) {
		// A city code of nine zeros queues no task.
		if( "000000000".equals(cityCode) ){
			return ;
		}
		
		// The handler has to exist before the task is built, because the task copies this field
		// below.
		initHandler();
		
		WeatherData cityData = new WeatherData();
		cityData.cityCode = cityCode;
		cityData.cityName = name;
		// Cities with fromGps 2 are always sent as not loaded. Others count as loaded when they
		// are in the favorites list.
		if(fromGps==2){
			cityData.loaded = false;
		} else{
			cityData.loaded = CityFavorite.contains(context, cityData.cityCode);
		}
		
		// 创建并启动一个任务
		WeatherFetchTask task = new WeatherFetchTask(requestCounter ++
				, "taskid="+String.valueOf(requestCounter),
				cityData);
		
		// The id was taken before the counter's increment and the name after it, so the first task
		// is id 1 named "taskid=2". These fields must all be set before addTask, because doTask
		// reads them.
		task.mode = mode;
		task.manager = this;
		task.handler = handler;
		task.gpsFlag = fromGps;

		task.context = this.context;
		// doTask runs on the queue's worker and posts back through handler.
		taskExecutor.addTask(task,false);
	}
	
	void initHandler(){
		if( handler == null ){
			// new Handler() with no Looper binds to the current thread's Looper, so the first
			// startTask must run on a thread that has one; results are then handled on that
			// thread.
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					int mode = msg.arg1;
					Bundle data = msg.getData();
					int res = data.getInt("res");
					String ccode = data.getString("ccode");
					String cname = data.getString("cname");
					int gps = data.getInt("gps");
					
					// On success the city's map entry is replaced before the adapter is told. On
					// failure the adapter gets null data and the map keeps any older entry.
					if( res == 0 ){
						ArrayList<WeatherData> list = (ArrayList<WeatherData>)data.getSerializable("data");
						WeatherData weatherData = list.get(0);
						cache.remove(weatherData.cityCode);
						cache.put(weatherData.cityCode,weatherData);
						if( adapterRef!=null  && adapterRef.get()!=null){
							adapterRef.get().onWeatherLoaded(ccode,res,mode,gps,weatherData);
						}
					} else{
						if( adapterRef!=null && adapterRef.get()!=null  ){
							adapterRef.get().onWeatherLoaded(ccode,res,mode,gps,null);
						}
					}
					
				}
			};
		}
	}
	
	/**
	 * 从本地城市列表和缓存中加载天气数据
	 */
	public void loadCachedCities(){
		// read the cities from the local city list
		List<CityItem> list = new ArrayList<CityItem>();
		// Only the city list read is done under the cache lock; parsing below runs outside it, and
		// the map update takes the lock again.
		synchronized (cache) {
			List<CityWeatherInfo> cities = WidgetDataManager.getInstance(context).loadCityWeather(context,true);
			for(int i=0;i<cities.size();i++){
				CityItem city = new CityItem();
				CityWeatherInfo ci = cities.get(i);
				city.cityCode = ci.getCityCode();
				city.cityName = ci.getCityName();
				list.add(city);
			}
		}
		
		// load the cached weather data
		for(int i=0;i<list.size();i++){
			CityItem city = list.get(i);
			String dataStr = WeatherPrefs.load(context, city.cityCode);
			// Cities with nothing saved are skipped. A parse exception leaves a partly filled
			// WeatherData, which the basic-card check below keeps or drops.
			if( !TextUtils.isEmpty(dataStr)){
				WeatherData wd = new WeatherData();
				wd.cityCode = city.cityCode;
				wd.cityName = city.cityName ;
				try {
					parseWeatherJson(context, wd, dataStr);
					wd.setDateInfo(WeatherFetchTask.loadDateInfo(context, wd.cityCode));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				synchronized (cache) {
					// Removing first means a city whose saved string no longer yields a basic card
					// loses its old entry.
					cache.remove( wd.cityCode);
					// Only a page that parsed into its basic (type 100) card is kept.
					if( wd.hasBasicEntity() ){
						cache.put(wd.cityCode, wd);
					}
				}
				
			}
		}
	}
	
	/**
	 * parse the raw json data;
	 *
	 * @param context
	 * @param weatherData
	 * @param dataStr
	 */
	public static void parseWeatherJson(Context context,WeatherData weatherData, String dataStr) throws JSONException {
		// The entity list is rebuilt on every call, in item order, and unknown types are skipped.
		// Throws JSONException when dataStr or its items field is not valid JSON text.
		weatherData.entities = new ArrayList<BaseWeatherEntity>();
		BaseWeatherEntity entity;		
		Gson gson = new Gson();
		boolean isVisualCard = false;
		JSONObject json = new JSONObject(dataStr);
		
		JSONArray itemsArray = new JSONArray(json.optString("items"));
		// Used after the loop to report responses that lack a type 200 card.
		boolean hasType_200 = false;
		
		for (int i = 0; i < itemsArray.length(); i++) {
			JSONObject jj = itemsArray.optJSONObject(i);
			if (jj != null) {
				int jjType = jj.optInt("type");
				if ( jjType == 200) {
					hasType_200 = true;
				}
				
				switch (jjType) {
					case 100:
						try {
							// The flag from the type 100 card decides whether a type 201 card is
							// kept. A 201 card that comes before the 100 card, or follows one
							// without the flag, is dropped.
							isVisualCard = jj.optBoolean("isVisualCard");
							entity = gson.fromJson(jj.toString(), WeatherEntity.class);
							if (entity != null) {
								weatherData.entities.add(gson.fromJson(jj.toString(), WeatherEntity.class));
							}
							// Stores the text of the card's "bg" object. If bg is missing,
							// getJSONObject throws, but the entity has already been added.
							weatherData.updateTime = jj.getJSONObject("bg").toString();
						} catch (Exception ex) {
							// a malformed card is skipped
						} catch (Throwable t) {
							// a malformed card is skipped
						}
						break;
					case 400:
						// Unlike type 100, the other cards are not guarded, so a Gson failure here
						// propagates and aborts the whole parse.
						weatherData.entities.add(gson.fromJson(jj.toString(), LivingEntity.class));
						break;
					case 200:
						weatherData.entities.add(gson.fromJson(jj.toString(), DaysWeatherEntity.class));
						break;
					case 300:
						weatherData.entities.add(gson.fromJson(jj.toString(), HoursWeatherEntity.class));
						break;
					case 130:
						weatherData.entities.add(gson.fromJson(jj.toString(), DaysAqiEntity.class));
						break;
					case 120:
						weatherData.entities.add(gson.fromJson(jj.toString(), ShortTermRainFallEntity.class));
						break;
					case 201:
						if (isVisualCard) {
							weatherData.entities.add(gson.fromJson(jj.toString(), TomorrowWeatherEntity.class));
						}
						break;
					case 101:
						weatherData.entities.add(gson.fromJson(jj.toString(), WetWindEntity.class));
						break;
					case 110:
						weatherData.entities.add(gson.fromJson(jj.toString(), NewWeatherEntity.class));
						break;
					case 600:
						weatherData.entities.add(gson.fromJson(jj.toString(), AdEntity.class));
						break;
					case 700:
						weatherData.entities.add(gson.fromJson(jj.toString(), NewsEntity.class));
						break;
					case 500:
						weatherData.entities.add(gson.fromJson(jj.toString(), BaseWeatherEntity.class));

						// A type 500 card is also kept as a tip on weatherData (skipped if
						// parseTip returns null) and as a notice row through WeatherDataManager.
						DetailTipProvider tipInfo = parseTip(jj.toString());
						if (tipInfo != null) {
							tipInfo.setCityCode(weatherData.cityCode);
							tipInfo.setCityName(weatherData.cityName);
							weatherData.setTipInfo(tipInfo);
						}

						// Throws JSONException when publishAt, expireAt or act is missing, which
						// ends the whole parse.
						FamilyDetail detail = parseNotice(jj.toString());
						detail.setTel(weatherData.cityCode);
						detail.setLabel(weatherData.cityName);

						if (detail != null) {
							Boolean isContain = false;
							// A stored row with the same publish time (qq) means the notice is
							// already saved. Rows for the same city (tel) met before such a match
							// are deleted, and the new row is inserted only when no match was
							// found.
							List<FamilyDetail> profiles = WeatherDataManager.getInstance(context).listAll();
							for (FamilyDetail profile : profiles) {
								if (Boolean.valueOf(profile.getQq().equals(detail.getQq()))) {
									isContain = true;
									break;
								} else if (profile.getTel().equals(detail.getTel())) {
									WeatherDataManager.getInstance(context).delete(profile);
								}

							}
							if (!isContain) {
								WeatherDataManager.getInstance(context).insert(detail);
							}
						}
						break;

					case 701:
						weatherData.entities.add(gson.fromJson(jj.toString(), NewsListEntity.class));
						break;
				}
			}
		}
		// Runs after all cards are added, so the order of the 300 and 110 cards in items does not
		// matter.
		linkWeatherEntities(weatherData);

		//210接口返回异常
		if( !hasType_200 ){
			//统计城市天气数据解析失败总数
			if (weatherData != null && weatherData.cityCode != null){
				if(weatherData.cityCode.startsWith("2")) {
					Analytics.submitEvent(context, 520014, weatherData.cityCode + "_没有下发type:200");
				} else {
					Analytics.submitEvent(context, 520013, weatherData.cityCode + "_没有下发type:200");
				}
			}
			// Reported but not thrown, so the caller still treats the parse as successful.
			ErrorReport.getInstance(context).reportError(weatherData.cityCode, null, "没有下发type:200", new JSONObject(dataStr));
		}
	}

	/**
	 * When the list has an hours (300) card and a 110 card with weather set, copies that card's
	 * weather.now onto the hours card. If a type appears more than once, the last one wins.
	 */
	private static void linkWeatherEntities(WeatherData weatherData) {
		if(weatherData!=null && weatherData.entities!=null){
			NewWeatherEntity sub = null;
			HoursWeatherEntity mainEntity = null;
			for(BaseWeatherEntity entity : weatherData.entities){
				if( entity instanceof HoursWeatherEntity ){
					mainEntity =(HoursWeatherEntity)entity;
				} else if( entity instanceof NewWeatherEntity){
					sub = (NewWeatherEntity) entity;
				}
			}
			
			if( mainEntity!= null && sub != null && sub.weather != null){
				mainEntity.now = sub.weather.now;
			}
		}
	}

	/**
	 * 公告数据解析
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static FamilyDetail parseNotice(String jsonString) throws JSONException {

		// Uses getString, so a missing field throws instead of defaulting.
		JSONObject json = new JSONObject(jsonString);

		String publishAt = json.getString("publishAt");
		String expireAt = json.getString("expireAt");
		String act = json.getString("act");

		FamilyDetail detail = new FamilyDetail(null, "", "", "", "", "", "");
		// The notice row keeps its text, publish time, expiry and link in the name, qq, city and sex
		// fields (the TEXT, PUBLISH_AT, EXPIRE_AT and ACT columns of TIP_MESSAGE).
		detail.setName(jsonString);
		detail.setQq(publishAt);
		detail.setCity(expireAt);
		detail.setSex(act);
		return detail;
	} 
	
	/**
	 * 贴士数据解析
	 *
	 * @param jsonString
	 * @return
	 */
	public static DetailTipProvider parseTip(String jsonString){
	    // Returns null instead of throwing when the JSON is invalid or text is missing; act,
	    // background and expireAt default through optString.
	    DetailTipProvider tip = null;
	    try {
            JSONObject json = new JSONObject(jsonString);
            tip = new DetailTipProvider();
            tip.setLine(TipParser.parseLine(jsonString));
            
            tip.setText(TipParser.parseText(json.getString("text")));
            tip.setAct(json.optString("act"));
            
            //background
            tip.setBackground(json.optString("background"));
            
            //expireAt
            tip.setExpireAt(json.optString("expireAt"));
            
        } catch (Exception e) {
            e.printStackTrace();
            tip = null;
        }
	    return tip;
	}
	
	/**
	 * True only when both dates exist and they are more than 600 s apart, e.g. 601 s gives true
	 * and 600 s gives false. A null last time counts as not expired.
	 */
	public static boolean isExpired( DateInfo last ){
	    boolean res = false;
	    DateInfo cur = LunarCalendar.now();
	    
	    if( cur!=null 
	            && last!=null
	            && cur.toDate().getTime()-last.toDate().getTime() > CACHE_EXPIRE_SECONDS*1000 ){
	        res = true;
	     }

	    return res;
	    
	}
	
	 /**
     * 选择天气 背景Type
     *
     * @return
     */
    public int chooseBkType(){
        // A background value of 2 gives 103. Otherwise the result is 102 when weather_bk_type_ex
        // is 12, as it is by default, and 101 for any other value; e.g. the defaults 1 and 12 give
        // 102.
        int backgroundValue = settings.getInt("weather_bk_type", 1);

        int num = settings.getInt("weather_bk_type_ex", 12);
        int type = 0;
        if (backgroundValue == 2) {
            type = 103;  
        } else {
            if (num == 12) {
                type = 102;
            } else {
                type = 101;               
            }
        }
        return type;
    }
	
	public void removeCache(String cityCode){
	  cache.remove(cityCode);
	}
	
	/**
	 * After this, results reach no view until new references are set; the handler and task queue
	 * are kept.
	 */
	public void clear() {
		if( cache != null )
			cache.clear();
		adapterRef = null;
		viewPagerRef = null;
		
	}

	/**
	 * Holds the code and name read from the widget city list in loadCachedCities.
	 */
	public class CityItem {
		public String cityCode;
		public String cityName;
	}
}
