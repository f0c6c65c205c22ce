/*
 * Acts as a process-wide singleton that lazily builds the app's data services (calendar query,
 * remote data, app store, holidays, cities, weekly luck) and opens their two SQLite databases on
 * demand. Each getter creates its service once and initialises it again on any call while its
 * config or database is still null, drawing on openDatabase, which caches one database per type.
 * Static helpers copy legacy widget and background settings into ConfigHelper and capture a view
 * as a Bitmap. The nested WeatherCache keeps the city weather list and the selected city as static
 * state shared by every caller.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.almanac.AlmanacProvider;
import com.nd.calendar.almanac.AppDataStore;
import com.nd.calendar.almanac.CalendarDataManager;
import com.nd.calendar.almanac.CalendarQueryService;
import com.nd.calendar.almanac.CityLocationListener;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.almanac.EventStoreImpl;
import com.nd.calendar.almanac.HolidayManager;
import com.nd.calendar.almanac.RemoteDataSource;
import com.nd.calendar.almanac.WeeklyLuckService;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.storage.SqliteHelper;
import com.nd.calendar.util.CalendarUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class WidgetDataManager implements CalendarHost {
	private CalendarQueryService calendarQueryService = null;
	private RemoteDataSource remoteDataSource = null;
	private AppDataStore appDataStore = null;
	private HolidayManager holidayManager;
	private CityRepository cityRepository;
	private WeeklyLuckService weeklyLuckService;
	/**
	 * Created by the first getInstance call and never cleared.
	 */
	private static WidgetDataManager instance = null;
	private CityLocationListener cityLocationListener = null;

	/**
	 * Keyed by database type (1 or 2) from openDatabase, so each database is opened at most once
	 * per manager once an open succeeds.
	 */
	private SparseArray<DbHolder> dbHolders = new SparseArray<DbHolder>();
	private Context context = null;

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private HashMap<String, SoftReference<Bitmap>> thumbCache = new HashMap<String, SoftReference<Bitmap>>();
	private String cacheKey = "";

	private Bitmap mainBitmap = null;
	private Bitmap backBitmap = null;

	private String bgPath = "";
	
	private int lastId = -1;
	private int counter = 0;
	private int lastType = -1;
	private Bitmap backgroundBitmap = null;

	public WidgetDataManager(Context context) {
		this.context = CalendarUtils.getAppContext(context);
	}

	@Override
	public synchronized WeeklyLuckService getWeeklyLuckService() {
		if (weeklyLuckService == null) {
			weeklyLuckService = new WeeklyLuckService();
		}
		// init runs again on any later call while getConfig is still null.
		if (weeklyLuckService.getConfig() == null) {
			weeklyLuckService.init(openDatabase(2), getRemoteDataSource(), context);
		}

		return weeklyLuckService;
	}

	public static synchronized WidgetDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetDataManager(context);
		}
		return instance;
	}

	public static void importDefaultBackground(Context context) {
		ConfigHelper config = ConfigHelper.getInstance(context);
		// Copies defaultMainBk and MainBkPath from the "widgeFileName" preferences when either key
		// is missing. Both keys are then written, which overwrites the one that was present, and
		// the defaults are false and "default".
		if (!config.contains("defaultMainBk") || !config.contains("MainBkPath")) {
			SharedPreferences sp = context.getSharedPreferences("widgeFileName", Context.MODE_MULTI_PROCESS);
			boolean value = sp.getBoolean("defaultMainBk", false);
			config.putBoolean("defaultMainBk", value);
			
			String path = sp.getString("MainBkPath", "default");
			config.putString("MainBkPath", path);
			config.commit();
		}
	}
	
	/**
	 * Tries two fixed package names in turn and returns null when neither is installed.
	 */
	public static Context findWidgetContext(Context context) {
		Context wContext = null;
		try {
			wContext = context.createPackageContext("com.nd.widgetlib.test", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				wContext = context.createPackageContext("com.nd.android.pandahome2", Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e1) {
			}
		}

		return wContext;
	}
	
	public static void importWidgetConfig(Context context, ConfigHelper config) {
		// Runs once, because the flag set at the end makes later calls return at once. Nothing is
		// marked when no package or preferences are found, so the import is tried again next time.
		if (config.getBoolean("import_widget_cfg", false)) {
			return;
		}
		
		Context wContext = findWidgetContext(context);
		if (wContext == null) {
			return;
		}
		
		SharedPreferences sp = wContext.getSharedPreferences("calendarWidgetSet", Context.MODE_MULTI_PROCESS);
		if (sp == null) {
			return;
		}
		
		// Each key is copied only if ConfigHelper lacks it, so values already held are kept. The
		// defaults (auto update on, interval 1, window 6:00 to 22:00, empty PM source) apply when
		// the other preferences never stored that key.
		if (!config.contains("weatherAutoUpdate")) {
			boolean value = sp.getBoolean("weatherAutoUpdate", true);
			config.putBoolean("weatherAutoUpdate", value);
		}
		if (!config.contains("weatherTimeUpdate")) {
			float value = sp.getFloat("weatherTimeUpdate", 1f);
			config.putFloat("weatherTimeUpdate", value);
		}
		if (!config.contains("weatherBeginTimeH")) {
			int value = sp.getInt("weatherBeginTimeH", 6);
			config.putInt("weatherBeginTimeH", value);
		}
		if (!config.contains("weatherBeginTimeM")) {
			int value = sp.getInt("weatherBeginTimeM", 0);
			config.putInt("weatherBeginTimeM", value);
		}
		if (!config.contains("weatherEngTimeH")) {
			int value = sp.getInt("weatherEngTimeH", 22);
			config.putInt("weatherEngTimeH", value);
		}
		if (!config.contains("weatherEngTimeM")) {
			int value = sp.getInt("weatherEngTimeM", 0);
			config.putInt("weatherEngTimeM", value);
		}
		if (!config.contains("weatherPMSource")) {
			String value = sp.getString("weatherPMSource", "");
			config.putString("weatherPMSource", value);
		}
		
		config.putBoolean("import_widget_cfg", true);
		config.commit();
	}

	public static Bitmap captureView(View view) {
		Bitmap bitmap = null;
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			Bitmap cacheBitmap = view.getDrawingCache();
			if (cacheBitmap != null) {
				// Copies the drawing cache because destroyDrawingCache below releases it. A null
				// view or a null cache gives null.
				bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
			}
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	@Override
	public synchronized CalendarQueryService getCalendarQueryService() {
		if (calendarQueryService == null) {
			calendarQueryService = new AlmanacProvider();
		}

		// Uses database type 1, while the other service getters open type 2 and CityRepository
		// opens both.
		if (calendarQueryService.getConfig() == null) {
			calendarQueryService.setConfig(openDatabase(1));
		}

		return calendarQueryService;
	}
	
	public synchronized RemoteDataSource getRemoteDataSource() {
		if (remoteDataSource == null) {
			remoteDataSource = new EventStoreImpl(context);
		}

		if (remoteDataSource.getConfig() == null) {
			remoteDataSource.init(openDatabase(2), context);
		}

		return remoteDataSource;
	}
	
	@Override
	public synchronized AppDataStore getAppDataStore() {
		if (appDataStore == null) {
			appDataStore = new CalendarDataManager();
		}

		if (appDataStore.getSettings() == null) {
			appDataStore.init(openDatabase(2), context);
		}

		return appDataStore;
	}
	
	public synchronized HolidayManager getHolidayManager() {
		if (holidayManager == null) {
			holidayManager = new HolidayManager(context);
		}

		if (holidayManager.getDatabase() == null) {
			holidayManager.initStore(context, openDatabase(2));
		}

		return holidayManager;
	}
	
	@Override
	public synchronized CityRepository getCityRepository() {
		if (cityRepository == null) {
			cityRepository = new CityRepository(context);
		}

		if (cityRepository.getDatabase() == null) {
			cityRepository.init(openDatabase(2), openDatabase(1), context);
		}

		return cityRepository;
	}

	static class WeatherCache {
		/**
		 * Static, so every caller and thread sees the same list, and Vector synchronizes each
		 * element access.
		 */
		public static List<CityWeatherInfo> cities = new Vector<CityWeatherInfo>();
		/**
		 * Day of month at the last reload, compared in isStale together with lastOffset, the raw
		 * time-zone offset.
		 */
		public static int lastDay;
		public static int lastOffset = TimeZone.getDefault().getRawOffset();
		public static int selectedIndex = 0;
		public static String selectedCity;
		public static String selectedCityCode;
		/** Set when the user's cities were added, removed or reordered, until the weather tab rebuilt its pages. */
		public static boolean cityListChanged = false;
		/**
		 * Set true by each reload in loadCityWeather and exposed through isFirstLaunch and
		 * setFirstLaunch.
		 */
		public static boolean loaded = false;
		/**
		 * Holds the path given to setBackgroundPath.
		 */
		public static String tag = "";
	}

	/**
	 * Reloads when force is true or needsReload says so, and otherwise returns the cache. The
	 * result is the shared static Vector itself, so callers see later reloads and clears. A
	 * failing reload is printed, and the possibly partly filled list is returned.
	 */
	public synchronized List<CityWeatherInfo> loadCityWeather(Context context, Boolean force) {
		try {
			if (force || needsReload()) {
				WeatherCache.cities.clear();
				WeatherCache.lastDay = currentDayOfMonth();
				WeatherCache.lastOffset = TimeZone.getDefault().getRawOffset();
				WeatherCache.loaded = true;
				getCityRepository().loadCities(context, WeatherCache.cities);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WeatherCache.cities;
	}

	private boolean refreshFirstCity() {
		try {
			if (!WeatherCache.cities.isEmpty()) {
				CityWeatherInfo city = WeatherCache.cities.get(0);
				// Asks the repository, with the argument 2, whether the first city's weather
				// changed since its cached time. An empty list or an exception counts as changed.
				return getCityRepository().hasWeatherChanged(context, city.getId(), city.getNowWeatherTime(), 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Only a non-empty, non-stale list whose first city is unchanged keeps the cache. Every other
	 * case, including an exception, asks for a reload.
	 */
	private boolean needsReload() {
		try {
			if (WeatherCache.cities.isEmpty() || isStale()) {
				return true;
			}
			if (!refreshFirstCity()) {
				return false;
			}
		} catch (Exception e) {
			
		}
		return true;
	}

	private static int currentDayOfMonth() {
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		return today.get(Calendar.DAY_OF_MONTH);
	}

	public boolean isStale() {
		// A cache loaded on the 5th is stale on the 6th, and also whenever the default zone's raw
		// offset differs from the stored one.
		return WeatherCache.lastOffset != TimeZone.getDefault().getRawOffset() || WeatherCache.lastDay != currentDayOfMonth();
	}

	public void setSelectedIndex(int index) {
		WeatherCache.selectedIndex = index;
	}

	public void setSelectedCity(String cityId) {
		WeatherCache.selectedCity = cityId;
	}

	public String getSelectedCityCode() {
		return WeatherCache.selectedCityCode == null ? "" : WeatherCache.selectedCityCode;
	}

	public void setSelectedCityCode(String cityCode) {
		WeatherCache.selectedCityCode = cityCode;
	}

	public boolean isCityListChanged() {
		return WeatherCache.cityListChanged;
	}

	public void setCityListChanged(boolean changed) {
		WeatherCache.cityListChanged = changed;
	}

	public void setBackgroundPath(String path) {
		// null is stored as "", so getBackgroundPath never returns null.
		if (path == null) {
			WeatherCache.tag = "";
		} else {
			WeatherCache.tag = path;
		}
	}

	public String getBackgroundPath() {
		return WeatherCache.tag;
	}

	public void onStateChanged(int key) {
		notifyChanged();
	}

	private void notifyChanged() {
	}

	/**
	 * Clears the cities and selection but keeps lastDay, loaded, cityListChanged and
	 * selectedCityCode. The next loadCityWeather then finds an empty list and reloads.
	 */
	public void reset() {
		WeatherCache.cities.clear();
		WeatherCache.selectedIndex = 0;
		WeatherCache.selectedCity = null;
		WeatherCache.tag = "";
	}

	/**
	 * Returns the loaded flag, which each reload sets true.
	 */
	public boolean isFirstLaunch() {
		return WeatherCache.loaded;
	}

	public void setFirstLaunch(boolean value) {
		WeatherCache.loaded = value;
	}

	@Override
	public boolean isVisibleOn(View v, Display display) {
		// Applies the main background color when both arguments are non-null, and always returns
		// false.
		if (v != null && display != null) {
			v.setBackgroundColor(v.getResources().getColor(R.color.main_bg));
		}

		return false;
	}

	/**
	 * Loads the list if it is empty, then picks the last city whose name equals selectedCity, or
	 * falls back to index 0 and resets selectedIndex. The result is null when the chosen city has
	 * no code, or when the list stays empty and the lookup throws.
	 */
	public CityWeatherInfo getSelectedWeather() {
		CityWeatherInfo selected = null;
		try {
			if (WeatherCache.cities.isEmpty()) {
				loadCityWeather(context, true);
			}
			int nums = WeatherCache.cities.size();
			for (CityWeatherInfo city : WeatherCache.cities) {
				if (city.getCityName().equals(WeatherCache.selectedCity)) {
					selected = city;
				}
			}
			if (selected == null && nums != 0) {
				WeatherCache.selectedIndex = 0;
				selected = WeatherCache.cities.get(WeatherCache.selectedIndex);
			}
			if (TextUtils.isEmpty(selected.getCityCode()))
				selected = null;
		} catch (Exception e) {

		}

		return selected;
	}
	
	class DbHolder {
		public int type;
		public SqlDatabase database;
	}
	
	// type 1: CustomResult.db imported from raw resources, type 2: User.db
	private synchronized SqlDatabase openDatabase(int type) {
		SqlDatabase database = null;
		try {
			// A cached holder is returned without reopening. Only successful opens are appended,
			// so a failed type is tried again on the next call.
			DbHolder holder = dbHolders.get(type);
			if (holder != null) {
				database = holder.database;
			} else {
				holder = new DbHolder();
				holder.type = type;
				switch (type) {
				// Type 2 opens User.db at version 67, trying twice before returning null.
				case 2: {
					holder.database = new SqliteHelper(context);
					// second attempt when the first open fails
					if (!holder.database.open("User.db", null, null, 67) && !holder.database.open("User.db", null, null, 67))
						return null;
				} break;
				// Type 1 imports CustomResult.db from the raw resource at version 34. On failure
				// the helper's lastError goes into analytics event 520102 and is then cleared.
				case 1: {
					SqliteHelper helper = new SqliteHelper(context);
					holder.database = helper;
					InputStream is = context.getResources().openRawResource(R.raw.customresult);
					if (!holder.database.importDatabase(is, "CustomResult.db", 34)) {
						Analytics.submitEvent(context,
								520102,
								AppConstants.DB_ERROR_PREFIX + AppConstants.DB_ERROR_LABEL
										+ helper.lastError);
						helper.lastError = "";
						return null;
					}
				} break;
				// Any other type returns null and is not cached.
				default:
					return null;
				}

				dbHolders.append(holder.type, holder);
				database = holder.database;
			}
		} catch (Exception e) {
			// Any exception is printed and also gives null.
			e.printStackTrace();
			return null;
		}
		return database;
	}

}
