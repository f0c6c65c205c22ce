package com.nd.calendar.almanac;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.storage.CalendarStore;
import com.nd.calendar.storage.CityStore;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.storage.WeatherCityDao;
import com.nd.calendar.url.CityLocator;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.SunInfo;
import com.ralrazo.CommData.WindInfo;
import com.ralrazo.UI.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The user's weather cities and their stored weather (User.db through CalendarStore, whose method
 * names this class keeps: the "save" names of the store read), the bundled city database
 * (CustomResult.db through CityStore), the weather download (CityLocator) and the icon look-ups.
 * The weather answer {"items":[...]} is stored by parts in the city's row: the type-100 item (with
 * the type-110 windHumidity) as now-weather, the type-200 item as day weather and wind, the pm
 * object as PM, and gmt/sunrise/sunset as sun; CityWeatherInfo reads them back.
 */
public class CityRepository {

	public static final int DEFAULT_WEATHER_ICON = R.drawable.wip_na;
	public static final int DEFAULT_ICON_RES_ID = R.drawable.wip_na;

	/** kinds of isDueForUpdate / hasWeatherChanged: 1 day weather, 2 now weather, 3 index, 4 warnings */
	private static final long NOW_WEATHER_EXPIRY_MS = 10 * 60 * 1000L;

	private final Context context;
	private SqlDatabase userDb;
	private SqlDatabase cityDb;
	private CalendarStore store;
	private CityStore cityStore;

	public CityRepository(Context context) {
		this.context = context;
	}

	public void init(SqlDatabase userDb, SqlDatabase cityDb, Context context) {
		this.userDb = userDb;
		this.cityDb = cityDb;
		store = DataManagerFactory.getInstance(context, userDb);
		cityStore = WeatherCityDao.getInstance(cityDb);
	}

	public SqlDatabase getDatabase() {
		return userDb;
	}

	public boolean isLoaded() {
		return userDb != null && cityDb != null;
	}

	/** The provinces of the bundled city database. */
	public int loadCities(Vector<CityStruct> cityList) {
		return cityStore == null ? 0 : cityStore.loadProvinces(cityList, null);
	}

	/** The user's cities with their stored weather, in the store's order; the list is replaced. */
	public boolean loadCities(Context context, List<CityWeatherInfo> cityList) {
		ArrayList<CityWeatherJson> rows = new ArrayList<CityWeatherJson>();
		boolean ok = store.loadCityWeathers(context, rows);
		cityList.clear();
		for (CityWeatherJson row : rows) {
			CityWeatherInfo info = new CityWeatherInfo();
			info.setCityJson(row);
			cityList.add(info);
		}
		return ok;
	}

	/** The id of the first city, -1 with none. */
	public int getFirstCityId(Context context) {
		return store.getFirstCityId(context);
	}

	public int getCurrentCityId(Context context) {
		return store.getFirstCityId(context);
	}

	public int getLocationCityId(Context context) {
		CityInfo city = store.loadCity(context, 0);
		return city == null ? -1 : city.getId();
	}

	/** The id of the city after cityId in the list (the store's getNextCityId). */
	public int getNextCityId(Context context, int cityId) {
		return store.getNextCityId(context, cityId);
	}

	public String getCityCode(Context context, int cityId) {
		return store.getCityCode(context, cityId);
	}

	public String getCityCodeAt(Context context, int cityId) {
		return store.getCityCode(context, cityId);
	}

	public String getCityNameAt(Context context, int cityId) {
		return store.getCityName(context, cityId);
	}

	public String getSelectedCityCode(Context context, int cityId) {
		return getCityCode(context, cityId);
	}

	/** Reads the stored weather of a city (id 0 or less: the current city) into info. */
	public boolean loadCityWeather(Context context, int cityId, CityWeatherInfo info) {
		if (cityId <= 0) {
			cityId = getCurrentCityId(context);
		}
		CityWeatherJson row = new CityWeatherJson();
		if (!store.loadWeather(context, cityId, row)) {
			return false;
		}
		info.setCityJson(row);
		return true;
	}

	public boolean fillWeatherInfo(Context context, int cityId, CityWeatherInfo info) {
		return loadCityWeather(context, cityId, info);
	}

	public boolean fillWindInfo(Context context, int cityId, WindInfo windInfo, String gmt) {
		CityWeatherJson row = new CityWeatherJson();
		if (!store.loadWeather(context, cityId, row)) {
			return false;
		}
		String json = TextUtils.isEmpty(row.getWindJson()) ? row.getDayWeatherJson() : row.getWindJson();
		return !TextUtils.isEmpty(json) && windInfo.setJsonString(json);
	}

	public boolean loadWindInfo(Context context, int cityId, WindInfo windInfo, String gmt) {
		return fillWindInfo(context, cityId, windInfo, gmt);
	}

	/** The clear background image of the stored now-weather, "" when none. */
	public String getBackgroundPath(Context context, int cityId) {
		CityWeatherJson row = new CityWeatherJson();
		if (store.loadWeather(context, cityId, row) && !TextUtils.isEmpty(row.getNowWeatherJson())) {
			try {
				JSONObject bg = new JSONObject(row.getNowWeatherJson()).optJSONObject("bg");
				JSONObject img = bg == null ? null : bg.optJSONObject("static");
				return img == null ? "" : img.optString("clear", "");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/** Whether the stored text of kind (see WeatherModule.hasWeatherChanged) differs from last. */
	public boolean hasWeatherChanged(Context context, int cityId, String last, int kind) {
		String value = store.getCityTime(context, Integer.toString(cityId), kind);
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		return TextUtils.isEmpty(last) || !value.equals(last);
	}

	/** Day weather (1) and index (3) are due once a day, now weather (2) after ten minutes. */
	public boolean isDueForUpdate(Context context, int cityId, Date now, int kind) {
		CityWeatherJson row = new CityWeatherJson();
		if (!store.loadWeather(context, cityId, row)) {
			return true;
		}
		String time = kind == 1 ? row.getDayWeatherTime() : kind == 2 ? row.getNowWeatherTime()
				: kind == 4 ? row.getWarnTime() : row.getIndexTime();
		if (TextUtils.isEmpty(time)) {
			return true;
		}
		try {
			Date saved = timeFormat().parse(time);
			if (kind == 2) {
				return now.getTime() - saved.getTime() > NOW_WEATHER_EXPIRY_MS;
			}
			return !dayFormat().format(saved).equals(dayFormat().format(now));
		} catch (Exception e) {
			return true;
		}
	}

	/** Downloads the city's weather, stores it and reads it into info (may be null). */
	public boolean updateWeather(Context context, int cityId, CityWeatherInfo info) {
		String code = getCityCode(context, cityId);
		return isRequestSuccess(fetchCityWeather(context, code, cityId, true, info, new StringBuffer()));
	}

	/**
	 * Returns the HTTP status (200 success), or -1 when the answer holds neither a type-100 nor a
	 * type-200 item. The raw answer is left in result.
	 */
	public int fetchCityWeather(Context context, String cityCode, int cityId, boolean force,
			CityWeatherInfo info, StringBuffer result) {
		if (TextUtils.isEmpty(cityCode)) {
			return -1;
		}
		CityWeatherJson row = new CityWeatherJson();
		store.loadWeather(context, cityId, row);
		row.setId(cityId);
		StringBuffer body = result == null ? new StringBuffer() : result;
		int status = new CityLocator(context).getWeather(cityCode, row.getFromGps() == 2, false, false,
				row.getName(), body);
		if (!isRequestSuccess(status)) {
			return status;
		}
		try {
			if (!fillRow(row, body.toString())) {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		store.saveCityWeather(context, row);
		if (info != null) {
			info.setCityJson(row);
		}
		return status;
	}

	/** Splits the weather answer into the row's JSON columns. */
	static boolean fillRow(CityWeatherJson row, String answer) throws Exception {
		JSONArray items = new JSONObject(answer).getJSONArray("items");
		JSONObject now = null;
		JSONObject windHumidity = null;
		JSONObject days = null;
		JSONObject sun = null;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			switch (item.optInt("type")) {
				case 100:
					now = item;
					break;
				case 110:
					windHumidity = item.optJSONObject("windHumidity");
					break;
				case 200:
					days = item;
					break;
				case 300:
					sun = item.optJSONObject("sun");
					break;
				default:
					break;
			}
		}
		if (now == null && days == null) {
			return false;
		}
		String time = timeFormat().format(new Date());
		if (now != null) {
			if (windHumidity != null) {
				now.put("windHumidity", windHumidity);
			}
			row.setNowWeatherJson(now.toString());
			row.setNowWeatherTime(time);
			// the now item carries the living indices (kind 3 of isDueForUpdate)
			row.setIndexTime(time);
			JSONObject pm = now.optJSONObject("pm");
			if (pm != null) {
				row.setPMJson(pm.toString());
				row.setPMTime(time);
			}
			JSONObject summary = now.optJSONObject("summary");
			JSONObject right = summary == null ? null : summary.optJSONObject("right");
			SunInfo sunInfo = new SunInfo();
			sunInfo.set(right == null ? "" : right.optString("gmt", ""),
					sun == null ? "" : sun.optString("sunrise", ""), sun == null ? "" : sun.optString("sunset", ""));
			row.setSunJson(sunInfo.toJsonString());
			row.setSunTime(time);
		}
		if (days != null) {
			row.setDayWeatherJson(days.toString());
			row.setDayWeatherTime(time);
			row.setWindJson(days.toString());
			row.setWindTime(time);
		}
		return true;
	}

	/** Downloads the city's warnings (a JSON array) and stores them; returns the HTTP status. */
	public int fetchCityWarning(Context context, int cityId, String cityCode, StringBuffer result, boolean force) {
		StringBuffer body = result == null ? new StringBuffer() : result;
		int status = new CityLocator(context).getWarnings(cityCode, body);
		if (isRequestSuccess(status)) {
			CityWeatherJson row = new CityWeatherJson();
			store.loadWeather(context, cityId, row);
			row.setId(cityId);
			row.setWarningJson(body.toString());
			row.setWarnTime(timeFormat().format(new Date()));
			store.saveCityWeather(context, row);
		}
		return status;
	}

	public static boolean isRequestSuccess(int status) {
		return status == HttpURLConnection.HTTP_OK;
	}

	private static SimpleDateFormat timeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	private static SimpleDateFormat dayFormat() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	// Icons: the weather text is looked up first, then the code (see WeatherModule).

	public static int getWeatherIcon(String weather, int code, boolean night) {
		return WeatherModule.getWeatherIconId(weather, code, night);
	}

	public static int getWeatherIcon(boolean night, int code) {
		return WeatherModule.getIconIdByCode(code, night);
	}

	public static int getLightWeatherIcon(boolean night, int code) {
		return WeatherModule.getIconIdByCode(code, night);
	}

	public static int getWeatherBackground(boolean night, int code) {
		return WeatherModule.getIconByIndex(!night, code);
	}

	public static int getClimateIcon(int code, boolean night) {
		return WeatherModule.getIconIdByCode(code, night);
	}

	public static int getWeatherIconRes(String weather, int code, boolean night) {
		return getWeatherIcon(weather, code, night);
	}

	public static int getIconResId(String weather, int code, boolean night) {
		return getWeatherIcon(weather, code, night);
	}

	public static int getWeatherIconResId(int code, boolean night) {
		return WeatherModule.getIconIdByCode(code, night);
	}

	public static int getWeatherIconResIdByName(String weather, int code, boolean night) {
		return getWeatherIcon(weather, code, night);
	}

	/** The file name of the icon in a widget skin. */
	public static String getIconPath(String weather, int code, boolean night) {
		return WeatherModule.getWeatherIconName(weather, code, night);
	}
}
