/*
 * Shared access point that lazily builds the app's data modules and hands each one the SQLite
 * database it needs, plus static helpers for share bitmaps and an in-memory cache of city weather.
 * Databases are opened on first request by type and kept in a SparseArray, so modules asking for
 * the same type share one handle. A module whose database reference is still null is initialised
 * again on its next request, which retries the open. The weather list lives in static fields and
 * is reloaded when empty, when the day of month or the time-zone offset has changed, or when the
 * first city's weather has changed.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;

import com.ralrazo.ComFun.ContextUtil;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.fortune.FortuneListener;
import com.ralrazo.utils.BitmapUtil;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.SqliteHelper;
import com.nd.calendar.module.CalendarModule;
import com.nd.calendar.module.CoustoModule;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.HttpModle;
import com.nd.calendar.module.ICoustoModule;
import com.nd.calendar.module.IGpsSeverModule;
import com.nd.calendar.module.IHttpModle;
import com.nd.calendar.module.IUserModule;
import com.nd.calendar.module.UserModule;
import com.nd.calendar.module.WeatherModule;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarContext implements ICalendarContext {
	private static CalendarContext instance = null;
	private ICoustoModule custoModule = null;
	private IHttpModle httpModule = null;
	private IUserModule userModule = null;
	private CalendarModule calendarModule;
	private FortuneModule fortuneModule;
	private WeatherModule weatherModule;
	private IGpsSeverModule gpsModule = null;
	private SparseArray<DbItemInfo> dbItems = new SparseArray<DbItemInfo>();
	
	private Context context = null;
	/**
	 * The first caller creates the one shared instance, and later calls return it whatever context
	 * they pass.
	 */
	public static synchronized CalendarContext getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarContext(context);
		}
		return instance;
	}

	public CalendarContext(Context context) {
		this.context = ContextUtil.getAppContext(context);
	}
	
	@Override
	public synchronized ICoustoModule getCoustoModule(){
		if(custoModule == null){
			custoModule = new CoustoModule();
		}
		// This check runs on every call, so if the result database failed to open earlier, the
		// next call tries again.
		if(custoModule.getDatabaseRef() == null){
			custoModule.setDatabaseRef(getDatabase(1));
		}
		return custoModule;
	}

	// dbType: 1 结果库 CustomResult.db, 2 用户库 User.db
	private synchronized IDatabaseRef getDatabase(int dbType){
		try {
			DbItemInfo dbItem = dbItems.get(dbType);
			if(dbItem!=null){
				return dbItem.database;
			}
			
			DbItemInfo newItem = new DbItemInfo();
			newItem.dbType = dbType;
			
			switch (dbType) {
			case 1:
			{
				SqliteHelper db = new SqliteHelper(context);
				newItem.database = db;
				// Type 1 is opened from the bundled raw resource as CustomResult.db, with 38
				// passed along. On failure, the device model, system version and the helper's
				// error message go into an analytics event, and the message is then cleared.
				InputStream is = context.getResources().openRawResource(R.raw.customresult);
					if(!newItem.database.openFromStream(is, "CustomResult.db", 38)){
						Analytics.submitEvent(context, 520102, SystemVal.deviceModel+SystemVal.systemVersion+db.errorMessage);
						db.errorMessage = "";
						return null;
					}
				break;
			}
			case 2:
			{
				newItem.database = new SqliteHelper(context);
				// The user database open is tried twice before giving up with null.
				if(!newItem.database.open("User.db", null, null, 67)){
					if(!newItem.database.open("User.db", null, null, 67)){
						return null;   
					} 
				}  
				break;
			}
			default:
				return null;
			}
			
			// Only a successful open reaches this line, so dbItems holds only working handles.
			dbItems.append(newItem.dbType, newItem);
			return newItem.database;
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return null;
	}
	
	public synchronized IHttpModle getHttpModule(){
		if(httpModule == null){
			httpModule = new HttpModle(context);
			((HttpModle)httpModule).setFortuneListener(new FortuneListener());
		}
		if(httpModule.getDatabaseRef() == null){
			httpModule.init(getDatabase(2), context);
		}
		return httpModule;
	}
	
	public synchronized IUserModule getUserModule(){
		if(userModule == null){
			userModule = new UserModule();
		}
		if(userModule.getDatabaseRef() == null){
			userModule.init(getDatabase(2), context);
		}
		return userModule;
	}
	
	public CalendarModule getCalendarModule() {
		if (calendarModule == null) {
			calendarModule = new CalendarModule(context);
		}
		
		if (calendarModule.getDatabaseRef() == null) {
			calendarModule.init(context, getDatabase(2));
		}
		return calendarModule;
	}
	
	private com.nd.calendar.data.FortuneData fortuneData;

	/** The life-fortune settings store (UIFortuneSetAty, the zodiac screen). */
	public synchronized com.nd.calendar.data.FortuneData getFortuneData() {
		if (fortuneData == null) {
			fortuneData = new com.nd.calendar.data.FortuneData();
		}
		return fortuneData;
	}

	@Override
	public FortuneModule getFortuneModule() {
		if (fortuneModule == null) {
			fortuneModule = new FortuneModule();
		}
		if(fortuneModule.getDatabaseRef() == null){
			// The fortune module needs both the user database and the HTTP module, so getting it
			// may also create and initialise the HTTP module.
			fortuneModule.init(getDatabase(2), getHttpModule(), context);
		}
		return fortuneModule;
	}
	
	@Override
	public synchronized WeatherModule getWeatherModule() {
		if(weatherModule == null){
			weatherModule = new WeatherModule(context);
		}
		if(weatherModule.getUserDbRef() == null){
			// The weather module gets the user database (type 2) and the result database (type 1).
			// Only a null user reference triggers re-initialisation.
			weatherModule.setDatabaseRefs(getDatabase(2), getDatabase(1), context);
		}
		return weatherModule;
	}
	
	

	@Override
	public boolean isDisplayed(View view, Display display) {
		if(view!=null && display!=null){
			view.setBackgroundColor(view.getResources().getColor(R.color.main_bg));
		}
		return false;
	}
	
	class DbItemInfo{
		public int dbType;
		public IDatabaseRef database;
	}

	public static Bitmap captureViewBitmap(View view){
		
		Bitmap screenshot = null;
		 
	    if (view != null) {
	    	
	    	// The placeholder is scaled to the view's measured size and the view is then drawn
	    	// over it. A 100×200 placeholder for a 720×1280 view scales by 7.2 and 6.4. The view
	    	// must already be measured, since a zero size gives a zero scale.
	    	Bitmap bmp = BitmapUtil.getBitmapFromDrawable(view.getContext().getResources().getDrawable(R.drawable.bg_share_placeholder));
	    	
			float scaleX = (float) view.getMeasuredWidth() / bmp.getWidth();
			float scaleY = (float) view.getMeasuredHeight() / bmp.getHeight();

			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);

			screenshot = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
			Canvas ncanvas = new Canvas(screenshot);
			view.draw(ncanvas);
			
	    }
		
		return screenshot;
	}
	
	/**
	 * Bitmaps 1800 px tall or taller are shrunk to 1800 px high with the aspect ratio kept, and
	 * shorter ones come back unchanged. For 1000×3600, the rate is 1000/3600, fitWidth is 500, and
	 * both scales are 0.5.
	 */
	public static Bitmap scaleToMaxHeight(Bitmap bmp){
		Bitmap screenshot = bmp;
		
		float maxHeight = 1800;
		int srcWidth = bmp.getWidth();
		int srcHeight = bmp.getHeight();
		
		//宽高比
		float rate = srcWidth*1.0f/srcHeight;
		
		if(screenshot.getHeight()>=maxHeight){
			
			Matrix matrix = new Matrix();
			int fitWidth = (int)(rate*maxHeight);
			float scaleY = maxHeight*1.0f/srcHeight;
			matrix.postScale(fitWidth*1.0f/srcWidth, scaleY);
			
			screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);
		}
		
		return screenshot;
	}
	
	
	/**
	 * Static holder, so the weather cache is shared by every CalendarContext and outlives any one
	 * of them.
	 */
	static class  CityWeatherList {
		public static  List<CityWeatherInfo> cityWeathers = new Vector<CityWeatherInfo>();
		//天气是否加载过
		public static boolean weatherLoaded = false;
		public static String cacheKey = "";
		public static int cacheDay ;
		public static int weatherIndex = 0;
		/**
		 * Records the offset when the class loads, and compares it later to detect a time-zone
		 * change.
		 */
		public static int cacheTimeZoneOffset = TimeZone.getDefault().getRawOffset();
	}

	public synchronized List<CityWeatherInfo> getCityWeathers(Context context, Boolean forceReload){
		try {
			// The day, offset and weatherLoaded flag are set before loading, so a load that throws
			// still leaves the list marked as loaded with whatever it had filled.
			if(forceReload || needReloadWeather()){
				CityWeatherList.cityWeathers.clear();
				CityWeatherList.cacheDay = getDayOfMonth();
				CityWeatherList.cacheTimeZoneOffset = TimeZone.getDefault().getRawOffset();
				CityWeatherList.weatherLoaded = true;
				getWeatherModule().loadCityWeatherInfo(context, CityWeatherList.cityWeathers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns the shared static list itself, so callers see later clears and reloads.
		return  CityWeatherList.cityWeathers;
	}
	private boolean refreshFirstCity(){
		try {
			if(!CityWeatherList.cityWeathers.isEmpty()){
				CityWeatherInfo info = CityWeatherList.cityWeathers.get(0);
				// Asks the weather module whether the first city's data has changed since its
				// recorded current-weather time. An empty list or an exception counts as needing a
				// refresh.
				return getWeatherModule().hasWeatherChanged(context,info.getId(),info.getNowWeatherTime(), 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	//列表为空、缓存过期或首个城市天气需刷新时重新加载
	private boolean needReloadWeather(){
		// An exception while checking leaves needReload true, so errors lead to a reload.
		boolean needReload = true;
		try {
			if(!CityWeatherList.cityWeathers.isEmpty() && !isCityCacheStale() && !refreshFirstCity()){
				needReload = false;
			}
		} catch (Exception e) {
		}
		return needReload;
	}
	

	private static int getDayOfMonth(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	//天气缓存是否过期
	public boolean isCityCacheStale(){
		// The cache is stale when the raw time-zone offset moved or the day of month differs from
		// the day recorded at load.
		return CityWeatherList.cacheTimeZoneOffset != TimeZone.getDefault().getRawOffset() || CityWeatherList.cacheDay != getDayOfMonth();
	}
	
	//设置天气信息Index
	public void setWeatherIndex(int index){
		CityWeatherList.weatherIndex = index;
	}
	//获取天气信息index
	public int getWeatherIndex(){
		return CityWeatherList.weatherIndex;
	}
	
	//清除缓存
	public void clearCityWeathers(){
		// Only the list is cleared, and cacheDay and weatherLoaded keep their values. The next
		// getCityWeathers call still reloads because the list is empty.
		CityWeatherList.cityWeathers.clear();
	}

	//获取天气是否加载过
	public boolean isWeatherLoaded() {
		return CityWeatherList.weatherLoaded;
	}
	public void setWeatherLoaded(boolean loaded){
		CityWeatherList.weatherLoaded = loaded;
	}
			
	/**
	 * Bitmaps are held through SoftReference, so the garbage collector may drop entries under
	 * memory pressure and a lookup can find a cleared reference.
	 */
	private HashMap<String, SoftReference<Bitmap>> iconCache = new HashMap<String, SoftReference<Bitmap>>();
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private String cacheKey = "";
	private Bitmap cachedBitmap = null;
	private Bitmap scaledBitmap = null;
	private String cityKey = "";
	private int lastCityIndex = -1;
	private int weatherFlag = 0;
	private int pendingIndex = -1;
	private Bitmap placeholderBitmap = null;

}
