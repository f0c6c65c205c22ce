/*
 * Maps numeric weather codes, air-quality levels and percentages to drawable ids, color values,
 * icon file names and description text through fixed lookup tables, and loads stored city weather
 * through the user-info repository. Most static lookups guard their index and fall back to a fixed
 * entry, usually row 0, instead of throwing. Most tables hold two columns, and a boolean mode flag
 * picks the column. An instance must get setDatabaseRefs before loadCityWeatherInfo or
 * hasWeatherChanged, because both call through userInfo, which starts as null. getUserDbRef alone
 * handles the missing reference, by returning null.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.UI.R;
import com.ralrazo.utils.image.palette.PaletteCacheUtil;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.IWeatherReslt;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.dbrepoist.WeatherReslt;
import com.nd.calendar.util.WeatherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static table lookups need no instance. The instance methods depend on the repository references
 * installed by setDatabaseRefs.
 */
public class WeatherModule {
	public final static String TAG = WeatherModule.class.getSimpleName();
	
	/**
	 * Read only by isBackgroundUrl, which compares each entry by exact string equality. Their
	 * order has no effect on the result.
	 */
	private static String[] backgroundUrls = {
		"https://cdn.example/static/images/weather/bg_v6/99.jpg",
		"https://cdn.example/static/images/weather/bg_v6/1.jpg",
		"https://cdn.example/static/images/weather/bg_v6/n-1.jpg",
		"https://cdn.example/static/images/weather/bg_v6/2.jpg",
		"https://cdn.example/static/images/weather/bg_v6/n-2.jpg",
		"https://cdn.example/static/images/weather/bg_v6/3.jpg",
		"https://cdn.example/static/images/weather/bg_v6/4.jpg",
		"https://cdn.example/static/images/weather/bg_v6/5.jpg",
		"https://cdn.example/static/images/weather/bg_v6/6.jpg",
		"https://cdn.example/static/images/weather/bg_v6/7.jpg",
		"https://cdn.example/static/images/weather/bg_v6/8.jpg",
		"https://cdn.example/static/images/weather/bg_v6/9.jpg",
		"https://cdn.example/static/images/weather/bg_v6/10.jpg",
		"https://cdn.example/static/images/weather/bg_v6/11.jpg",
		"https://cdn.example/static/images/weather/bg_v6/12.jpg",
		"https://cdn.example/static/images/weather/bg_v6/13.jpg",
		"https://cdn.example/static/images/weather/bg_v6/n-13.jpg",
		"https://cdn.example/static/images/weather/bg_v6/14.jpg",
		"https://cdn.example/static/images/weather/bg_v6/15.jpg",
		"https://cdn.example/static/images/weather/bg_v6/16.jpg",
		"https://cdn.example/static/images/weather/bg_v6/17.jpg",
		"https://cdn.example/static/images/weather/bg_v6/18.jpg",
		"https://cdn.example/static/images/weather/bg_v6/19.jpg",
		"https://cdn.example/static/images/weather/bg_v6/20.jpg",
		"https://cdn.example/static/images/weather/bg_v6/21.jpg",
		"https://cdn.example/static/images/weather/bg_v6/22.jpg",
		"https://cdn.example/static/images/weather/bg_v6/23.jpg",
		"https://cdn.example/static/images/weather/bg_v6/n-23.jpg",
		"https://cdn.example/static/images/weather/bg_v6/24.jpg",
		"https://cdn.example/static/images/weather/bg_v6/25.jpg",
		"https://cdn.example/static/images/weather/bg_v6/26.jpg",
		"https://cdn.example/static/images/weather/bg_v6/27.jpg",
		"https://cdn.example/static/images/weather/bg_v6/28.jpg",
		"https://cdn.example/static/images/weather/bg_v6/29.jpg",
		"https://cdn.example/static/images/weather/bg_v6/30.jpg",
		"https://cdn.example/static/images/weather/bg_v6/31.jpg",
		"https://cdn.example/static/images/weather/bg_v6/32.jpg",
		"https://cdn.example/static/images/weather/bg_v6/33.jpg",
		"https://cdn.example/static/images/weather/bg_v6/34.jpg",
		"https://cdn.example/static/images/weather/bg_v6/35.jpg",
		"https://cdn.example/static/images/weather/bg_v6/36.jpg",
		"https://cdn.example/static/images/weather/bg_v6/37.jpg",
		"https://cdn.example/static/images/weather/bg_v6/38.jpg",
		"https://cdn.example/static/images/weather/bg_v6/39.jpg",
		"https://cdn.example/static/images/weather/bg_v6/40.jpg",
		"https://cdn.example/static/images/weather/bg_v6/41.jpg",
		"https://cdn.example/static/images/weather/bg_v6/42.jpg",
		"https://cdn.example/static/images/weather/bg_v6/43.jpg",
		"https://cdn.example/static/images/weather/bg_v6/44.jpg",
		"https://cdn.example/static/images/weather/bg_v6/45.jpg",
		"https://cdn.example/static/images/weather/bg_v6/46.jpg",
		"https://cdn.example/static/images/weather/bg_v6/47.jpg",
		"https://cdn.example/static/images/weather/bg_v6/48.jpg",
		"https://cdn.example/static/images/weather/bg_v6/49.jpg",
	};

	/** Weather kinds the tables cover (codes 0..49, as backgroundUrls and descriptions). */
	private static final int WEATHER_KINDS = 50;
	/** The icon art is not in the project: every weather shows the one placeholder icon. */
	private static final int PLACEHOLDER_ICON = R.drawable.wip_na;
	/**
	 * Hex color string that Color.parseColor turns into an int in getColorByIndex. Every
	 * colorTable cell uses it.
	 */
	private static final String PLACEHOLDER_COLOR = "#4A90D9";

	/**
	 * Builds a table of rows-by-2 with both columns set to value. For example, filled(6, x) gives
	 * six rows of {x, x}, so every row and both mode columns resolve to the same id.
	 */
	private static int[][] filled(int rows, int value) {
		int[][] table = new int[rows][2];
		for (int[] row : table) {
			row[0] = value;
			row[1] = value;
		}
		return table;
	}

	/**
	 * Six levels, indexed 0..5 by getAqiIconRes. Column 1 is read when isLight is true.
	 */
	private static final int[][] aqiLevelTable = filled(6, PLACEHOLDER_ICON);
	
	/**
	 * 级别对应的颜色
	 */
	private static final int[][] levelColorTable = {
		{0xFF00E400, 0xFF00E400}, {0xFFFFFF00, 0xFFFFFF00}, {0xFFFF7E00, 0xFFFF7E00},
		{0xFFFF0000, 0xFFFF0000}, {0xFF99004C, 0xFF99004C}, {0xFF7E0023, 0xFF7E0023}
	};
	
	/**
	 * One row per weather code 0..49. getIconByIndex reads column 0 in small mode and column 1
	 * otherwise.
	 */
	private static int[][] iconIndexTable = filled(WEATHER_KINDS, PLACEHOLDER_ICON);
	
	/**
	 * 描述对应的颜色
	 * 
	 */
	 private static String[][] colorTable = {{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR},
		{PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}, {PLACEHOLDER_COLOR, PLACEHOLDER_COLOR}};
	
	/**
	 * 描述对应的图片
	 */
	 public static int[][] dayIconTable = filled(WEATHER_KINDS, PLACEHOLDER_ICON);
	
	 /***
	  * 天气描述
	  */
	 public static String[] descriptions = {"", "", "", "", "", "",
		"", "", "", "", "", "",
		"", "", "", "",
		"", "", "", "",
		"", "", "", "", "", "",
		"", "", "", "",
		"", "",
		"", "", "",
		"", "", "", "", "",
		"", "", "", "", "", "",
		"", "", "", ""};
	
	/**
	 * Holds the same array object as dayIconTable, not a copy, so a write through either name is
	 * seen through both.
	 */
	public static int[][] defaultIconTable  = dayIconTable;
	 
	 /**
	  * 按天气名称索引的图标
	  */
	 private static final int[][] nightIconTable = filled(WEATHER_KINDS, PLACEHOLDER_ICON);

	/**
	 * File-name stems read by getWeatherIconName, column 0 by default and column 1 when isLight is
	 * true. The 38 rows are indexed 0..37, and several codes share a repeated name.
	 */
	private static final String[][] iconNames = {
		{"unknown", "unknown"}, {"sunny", "sunny_n"}, {"cloudy", "cloudy_n"},
		{"overcast", "overcast"}, {"showers", "showers_n"}, {"thunderstorm", "thunderstorm"}, {"sleet", "sleet"},
		{"snow_rain", "snow_rain"}, {"cn_lightrain", "cn_lightrain"}, {"rain", "rain"},
		{"cn_heavyrain", "cn_heavyrain"}, {"cn_heavyrain", "cn_heavyrain"}, {"storm", "storm"}, {"storm", "storm"},
		{"chance_of_snow", "chance_of_snow_n"}, {"snow", "snow"}, {"snow", "snow"}, {"heavysnow", "heavysnow"},
		{"heavysnow", "heavysnow"}, {"", ""}, {"", ""}, {"dust", "dust_n"}, {"rain", "rain"},
		{"cn_heavyrain", "cn_heavyrain"}, {"cn_heavyrain", "cn_heavyrain"}, {"storm", "storm"}, {"storm", "storm"},
		{"snow", "snow"}, {"heavysnow", "heavysnow"}, {"heavysnow", "heavysnow"}, {"snow", "snow"},
		{"heavysnow", "heavysnow"}, {"heavysnow", "heavysnow"}, {"dust", "dust_n"}, {"dust", "dust_n"},
		{"dust", "dust_n"}, {"", ""}, {"", ""}
	};
	
	/*
	 * 百分比对应的图片表
	 */
	public static int[] percentIcons = new int[101];

	static {
		// Every one of the 101 slots, for percent 0 through 100, gets the same drawable id.
		java.util.Arrays.fill(percentIcons, PLACEHOLDER_ICON);
	}
	
	/**
	 * A negative index, or one of 50 and up, returns row 0 column 0 whatever the mode. Otherwise
	 * isSmallMode picks column 0 and its absence picks column 1.
	 */
	public static int getIconByIndex(boolean isSmallMode, int index) {
		if (index < 0 || index >= iconIndexTable.length) {
			return iconIndexTable[0][0];
		} else {
			return iconIndexTable[index][isSmallMode ? 0 : 1];
		}
	}
	
	/**
	 * Returns a packed color int by passing the chosen hex string to Color.parseColor, which
	 * throws IllegalArgumentException on text it cannot parse. An index outside 0..length-1 uses
	 * colorTable[0][0].
	 */
	public static int getColorByIndex(boolean isSmallMode, int index) {
		
		String defaultColor = colorTable[0][0];
		
		if (index < 0 || index >= colorTable.length) {
			return Color.parseColor(defaultColor);
		} else {
			return Color.parseColor(colorTable[index][isSmallMode ? 0 : 1]);
		}
	}
	
	/**
	 * A null or empty url returns false without scanning. Otherwise a linear scan uses
	 * case-sensitive equals, so an address that differs only in case or by an added query string
	 * is not matched.
	 */
	public static boolean isBackgroundUrl(String url) {
		
		if (!TextUtils.isEmpty(url)) {
			for (String item : backgroundUrls) {
				if (item.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Hands the lookup to PaletteCacheUtil. This class keeps no palette state of its own.
	 */
	public static String getCachedPalette(String url) {
		return PaletteCacheUtil.getCachedPalette(url);
	}

	private HttpAppFunClient httpClient = null;
	/**
	 * userInfo and weatherResult stay null until setDatabaseRefs assigns them.
	 */
	private IUserInfo userInfo = null;
	private IWeatherReslt weatherResult = null;
	/**
	 * Only the HTTP client is built here. The database-backed members need a later setDatabaseRefs
	 * call before the instance methods that read userInfo are used.
	 */
	public WeatherModule(Context context)
	{
		httpClient = new HttpAppFunClient(context);
	}
	
	/**
	 * Gets both repository objects from their getInstance factories, passing context only to
	 * UserInfo. Calling this again replaces both references.
	 */
	public void setDatabaseRefs(IDatabaseRef userDatabaseRef, IDatabaseRef weatherResultRef,Context context) {
		userInfo = UserInfo.getInstance(context, userDatabaseRef);
		weatherResult = WeatherReslt.getInstance(weatherResultRef);
	}
	
	/**
	 * Reads stored city weather JSON through userInfo and wraps each item in a new
	 * CityWeatherInfo, keeping the same order. It then replaces the contents of the caller's list.
	 * When the load reports false, the caller's list is left unchanged and false is returned. A
	 * successful load of zero cities empties the list and still returns true.
	 */
	public boolean loadCityWeatherInfo(Context context, List<CityWeatherInfo> cityWeatherInfoList) {
		
		boolean retval = false;
		ArrayList<CityWeatherJson> cityWeatherJsonList = new ArrayList<CityWeatherJson>();
		List<CityWeatherInfo> cityWeatherInfoList2 = new ArrayList<CityWeatherInfo>();
		
		// Fills cityWeatherJsonList in place. The returned boolean decides whether the caller's
		// list is touched at all.
		retval = userInfo.loadCityWeathers(context, cityWeatherJsonList);
		if (retval) {
			CityWeatherInfo cityWeatherInfo = null;
			CityWeatherJson cityWeatherJson = null;
			int size = cityWeatherJsonList.size();
			for (int index = 0; index < size; index++) {
				cityWeatherJson = cityWeatherJsonList.get(index);
				cityWeatherInfo = new CityWeatherInfo();
				cityWeatherInfo.setCityJson(cityWeatherJson);
				cityWeatherInfoList2.add(cityWeatherInfo);
			}
			cityWeatherJsonList.clear();
			
			// The caller's list is cleared only after every wrapper has been built in the
			// temporary list, so the clear and the addAll happen back to back.
			cityWeatherInfoList.clear();
			if (cityWeatherInfoList2.size() > 0) {
				cityWeatherInfoList.addAll(cityWeatherInfoList2);
				cityWeatherInfoList2.clear();
			}
			System.gc();
			retval = true;
		}
		return retval;
		
	}
	/**
	 * 检测天气是不是更新，是否需要刷新
	 * @param context
	 * @param cityOrderId
	 * @param lastTime
	 * @param timeType
	 * @return
	 */
	public boolean hasWeatherChanged(Context context, int cityOrderId, String lastTime,int timeType) {
		
		// Decision table: if the stored time is empty, the result is false whatever lastTime is.
		// If the stored time is present and lastTime is empty, the result is true. If both are
		// present, the result is true only when the strings differ; for example, stored T1 against
		// lastTime T2 returns true, and T1 against T1 returns false.
		boolean hasChanged = false;
		// The city order id is passed as its decimal string, and timeType is passed through
		// unchanged.
		String time = userInfo.getCityTime(context, Integer.toString(cityOrderId),timeType);
		if(!TextUtils.isEmpty(time)) // 天气数据没有获取到时默认已经更新
		{
			if(TextUtils.isEmpty(lastTime))
			{
				hasChanged = true;
			}
			else if(!time.equals(lastTime))
			{
				hasChanged = true;
			}
		}
		return hasChanged;
	}
	
	/**
	 * A name recognized by WeatherUtil.indexOfWeather takes priority. On -1, dbCode is used if it
	 * lies inside iconNames, and row 0 is used otherwise.
	 */
	public static String getWeatherIconName(String name, int dbCode, boolean isLight) {
		int index = WeatherUtil.indexOfWeather(name);
		if (index == -1) {	
			if (dbCode > -1 && dbCode < iconNames.length) {
				index = dbCode;
			} else {
				index = 0;
			}
		}

		// Indices above 6 move down one row, so index 7 reads row 6 and index 10 reads row 9,
		// while 0..6 map to themselves. For example, index 1 with isLight true returns
		// sunny_n.png.
		index = index > 6 ? index - 1 : index;
		return iconNames[index][isLight?1:0] + ".png";
	}

	/**
	 * A recognized name reads nightIconTable at the matched index. Only an unrecognized name lets
	 * dbCode index dayIconTable, and an out-of-range code gives dayIconTable[0][0]. In both
	 * tables, isLight picks column 1.
	 */
	public static int getWeatherIconId(String name, int dbCode, boolean isLight) {
		int index = WeatherUtil.indexOfWeather(name);
		if (index == -1) {	
			if (dbCode > -1 && dbCode < dayIconTable.length) {
				return dayIconTable[dbCode][isLight?1:0];
			} else {
				return dayIconTable[0][0];
			}
		}
		return nightIconTable[index][isLight?1:0];
	}
	
	/**
	 * Same dbCode path as the unrecognized-name branch of getWeatherIconId, without a name lookup.
	 * Codes outside 0..49 return row 0 column 0.
	 */
	public static int getIconIdByCode(int dbCode, boolean isLight) {
		if (dbCode > -1 && dbCode < dayIconTable.length) {
			return dayIconTable[dbCode][isLight ? 1 : 0];
		} else {
			return dayIconTable[0][0];
		}
	}
	
	/**
	 * Codes outside 0..length-1 return entry 0, so no index exception escapes for any int.
	 */
	public static String getDescription(int code) {
		if (code > -1 && code < descriptions.length) {
			return descriptions[code];
		} else {
			return descriptions[0];
		}
	}
	
	/**
	 * Unlike getIconByIndex, isSmallMode here selects column 1. An index outside 0..5 returns row
	 * 0 column 0.
	 */
	public static int getLevelColor(int index, boolean isSmallMode) {
		if (index < 0 || index > levelColorTable.length - 1) {
			return levelColorTable[0][0];
		}
		return levelColorTable[index][isSmallMode ? 1 : 0];
	}
	
	/**
	 * Clamps into 0..100 before indexing the 101-slot array. For example, 150 reads slot 100 and
	 * -5 reads slot 0.
	 */
	public static int getPercentIcon(int percent) {
		if(percent > 100) {
			percent = 100;
		} else if(percent < 0) {
			percent = 0;
		}
		return percentIcons[percent];
	}
	
	/**
	 * A level outside 0..5 returns row 0 column 0. Otherwise isLight picks column 1 and its
	 * absence picks column 0.
	 */
	public static int getAqiIconRes(String aqi, int level, boolean isLight) {
		if (level < 0 || level > aqiLevelTable.length - 1) {
			return aqiLevelTable[0][0];
		}

		return aqiLevelTable[level][isLight ? 1 : 0];
	}

	/**
	 * Returns null before setDatabaseRefs has run. loadCityWeatherInfo and hasWeatherChanged
	 * dereference userInfo without a check and would throw in that state.
	 */
	public IDatabaseRef getUserDbRef() {
		if (userInfo != null) {
			return userInfo.getDatabaseRef();
		} else {
			return null;
		}
	}

}
