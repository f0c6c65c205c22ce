/*
 * Renders a home-screen widget image from a skin description into a bitmap. It paints the
 * background with a user-set transparency, then clock digits, AM/PM and weather icons from the
 * skin's layout items, then text items whose placeholder keys are replaced by weather, almanac,
 * lunar-date and PM values. Each image comes from a skin file on disk or an app asset, with
 * built-in raw resources as the fallback. setSkin must be called before renderBitmap or
 * saveBitmap, while setCityWeather and setUpdating change what is shown. The canvas, the scratch
 * rectangle and the per-render caches are fields that each render overwrites.
 */
package com.ralrazo.Widget.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.config.CalendarTables;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetRenderer {
	 /**
	  * Shared by every renderer and set on each new canvas, so bitmaps and text drawn afterwards
	  * are anti-aliased and filtered when scaled into their bounds.
	  */
	 static PaintFlagsDrawFilter  drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	 /**
	  * Each key's array index is the id that getItemText switches on, so the order must match its
	  * cases: 0–2 almanac, 3 city, 4–20 live weather, 21–28 date and lunar, 29–50 forecast,
	  * publish and update values, 51–54 PM values. Inserting a key shifts every later id.
	  */
	 private static final String[] placeholderKeys = { 
		 "$w_cd_yuCon", "$w_cd_jiCon", "$w_cd_chongCon", 
		 "$nd_city", "$nd_weather_temp_desp_now", "$w_Day_temp", 
		 "$nd_weather_forecast_date_1_temp_1", "$nd_weather_forecast_date_2_temp_1", "$nd_weather_forecast_date_3_temp_1", "$nd_weather_forecast_date_4_temp_1", "$w_fd5_night_temp", 
		 "$nd_weather_forecast_date_1_temp_2", "$nd_weather_forecast_date_2_temp_2", "$nd_weather_forecast_date_3_temp_2", "$nd_weather_forecast_date_4_temp_2", "$w_fd5_day_temp", 
		 "$nd_weather_wind", "$nd_weather_temp_now", "$w_cd_uv", "$nd_weather_humidity", "$nd_weather_publish_time", 
		 "$nd_week", "$nd_date_nl", "$nd_date_short_type_3", "$nd_date_short_type_2", "$nd_date_short_type_1", "$nd_date_year", "$nd_nl_year", "$nd_date_jq", 
		 "$nd_weather_forecast_date_1_week", "$nd_weather_forecast_date_2_week", "$nd_weather_forecast_date_3_week", "$nd_weather_forecast_date_4_week", "$w_fd5_week", "$nd_weather_publish_date", 
		 "$nd_weather_forecast_date_1_desp", "$nd_weather_forecast_date_2_desp", "$nd_weather_forecast_date_3_desp", "$nd_weather_forecast_date_4_desp", "$nd_weather_forecast_date_5_desp",
		 "$nd_weather_forecast_date_1_type_1", "$nd_weather_forecast_date_2_type_1", "$nd_weather_forecast_date_3_type_1", "$nd_weather_forecast_date_4_type_1", "$nd_weather_forecast_date_5_type_1", 
		 "$nd_weather_forecast_date_1_type_2", "$nd_weather_forecast_date_2_type_2", "$nd_weather_forecast_date_3_type_2", "$nd_weather_forecast_date_4_type_2", "$nd_weather_forecast_date_5_type_2", "$nd_weather_update_time",
		 "$nd_weather_pm_source", "$nd_weather_pm_air_grd", "$nd_weather_pm_air_type", "$nd_weather_pm_25",
	 };
	    
	private WidgetSkin skin;
	/**
	 * Only set when the skin is not in file mode; in file mode every path is opened as a file and
	 * this stays null.
	 */
	private AssetManager assets;
	private Resources resources;
	private Canvas canvas;
	private Context context;
    /**
     * When true and the device is online, a weather icon with an empty description is drawn as the
     * update placeholder.
     */
    private boolean updating = false;
	private int baseLeft = 0;
	private int scaledLeft = 0;
	/**
	 * Scratch rectangle reused by every image draw; setSourceRect or setShiftedSourceRect
	 * overwrites it just before each use.
	 */
	private Rect drawRect = new Rect();
	private int timeLeft = 0;
	private int timeShift = 0;
	private boolean shifted = false;
    private CityWeatherInfo cityWeather = null;
	private WidgetDataManager almanacController;
	private LunarCalendar calendarUtils;
	/**
	 * Indexes both background arrays, so it must be 0 to 3.
	 */
	private int styleIndex;
	/**
	 * Parallel to backgroundResIds: the same index picks the skin file and the built-in fallback
	 * for one widget size.
	 */
	private String[] backgroundFileNames = new String[]{"widget_4x1_bk.png", "widget_4x2_bk.png", "widget_5x1_bk.png", "widget_5x2_bk.png"}; 
	private int[] backgroundResIds = new int[]{R.drawable.widget_4x1_bk, R.drawable.widget_4x2_bk, R.drawable.widget_5x1_bk, R.drawable.widget_5x2_bk};
	/**
	 * Starts from a default CityWeatherInfo so a render before setCityWeather still has a weather
	 * object to query.
	 */
	public WidgetRenderer(Context ctx, int styleIndex) {
		context = ctx;
		this.styleIndex = styleIndex;
        cityWeather = new CityWeatherInfo(1);		
	}
	
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	
	/**
	 * Must run before any render: it stores the skin and fetches the data manager, lunar calendar
	 * and resources that the draw steps use.
	 */
	public void setSkin(WidgetSkin skin) {
		this.skin = skin;
		almanacController = WidgetDataManager.getInstance(context);
		calendarUtils = LunarCalendar.getInstance();
		resources = context.getResources();
		if (!skin.fileMode) {
			assets = context.getAssets();
		}
	}

	public void setCityWeather(CityWeatherInfo weather) {
		cityWeather = weather;
	}
	
    /**
     * Renders, then writes a PNG at quality 100 to an app-private file named prefix plus current
     * milliseconds plus ".png", e.g. prefix "w_" at 1000 ms gives "w_1000.png". Any exception or
     * out-of-memory, including a null bitmap from a failed render, deletes the partial file and
     * returns null; otherwise the name is returned. The bitmap is recycled in every case, so only
     * the file survives.
     */
    public String saveBitmap(String filepre) {
    	Bitmap bitmap = null;
    	String fileName = null;
    	FileOutputStream out = null;
    	try {
    		bitmap = renderBitmap();
    		fileName = filepre + System.currentTimeMillis() + ".png";
    		out = context.openFileOutput(fileName, 0);
        	// A false result is turned into an exception so the same cleanup deletes the
        	// incomplete file.
        	if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
        		throw new IOException("PNG compression returned false");
        	}
        	out.flush();

		} catch (Exception e) {
			e.printStackTrace();
			canvas = null;
			if (fileName != null) {
				context.deleteFile(fileName);
				fileName = null;
			}
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			canvas = null;
			if (fileName != null) {
				context.deleteFile(fileName);
				fileName = null;
			}
		}finally{
			closeQuietly(out);
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		    System.gc();			
		}
    	return fileName;
    }
	
	/**
	 * Creates an ARGB_8888 bitmap of the skin's screen size and paints into it through the canvas
	 * field. On a failure canvas is set to null and the bitmap is still returned, possibly partly
	 * drawn; it is null only when allocation itself failed.
	 */
	public Bitmap renderBitmap() {
    	Bitmap bitmap = null;
    	try{
	    	if (styleIndex == 0) {
	    		shifted = skin.fileMode ? true : true; 
	    	}
	    	shifted = false;
	    	if (shifted) {
	    		baseLeft = skin.skinInfo.baseLayout.bounds.left;
	    		switch(skin.skinInfo.getScreenWidth()) {
	    		case 720:
	    			scaledLeft = baseLeft * 3;
	    			break;
	    		case 480:
	    			scaledLeft =  baseLeft * 3;
	    			break;
	    		case 426:
	    			scaledLeft =  baseLeft * 3;
	    			break;
	    		default:
	    			scaledLeft = baseLeft ;
	    			break;
	    		}
	    		timeLeft = getIconLeft();
	    		bitmap = Bitmap.createBitmap(skin.skinInfo.getScreenWidth() + scaledLeft * 2, skin.skinInfo.getScreenHeight(), Bitmap.Config.ARGB_8888);
	    	} else {
	    		bitmap = Bitmap.createBitmap(skin.skinInfo.getScreenWidth(), skin.skinInfo.getScreenHeight(), Bitmap.Config.ARGB_8888);
	    	}
    		canvas = new Canvas(bitmap);
    		if (shifted) {
    			timeShift = computeTimeX();
    		}
    		canvas.setDrawFilter(drawFilter);
			// Order matters: the background goes first so everything else paints over it, and
			// loadWeatherData must precede drawTextItems, whose placeholders read weathers, today
			// and hasCity; drawTimeItems reads its own copies.
			drawBackground();
			drawTimeItems();
			loadWeatherData();
			drawTextItems();
			canvas.save(31);
			canvas.restore();
	    }catch (Exception e) {
			e.printStackTrace();
			canvas = null;
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			canvas = null;
		}
    	return bitmap;
    }
	
	/**
	 * Null-tolerant close; an IOException from close is dropped so it can sit in finally blocks
	 * without replacing the earlier outcome.
	 */
	static final void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
    
	/**
	 * Snapshots the data getItemText reads and clears the almanac, lunar and PM caches, so each
	 * render recomputes them for the current date and city instead of reusing the previous
	 * render's values.
	 */
	private void loadWeatherData() {
        weathers = cityWeather.getWeatherInfo().getDays();
		today = LunarCalendar.now();
	    hasCity = !TextUtils.isEmpty(cityWeather.getCityCode());
	    almanacInfo = null;
	    lunarInfo = null;
	    pmInfo = null;
	}
		
	YjcInfo almanacInfo = null;
	/**
	 * Lazily loads today's almanac entries into a new YjcInfo once per render; today must already
	 * be set by loadWeatherData.
	 */
	private YjcInfo getYjcInfo() {
		if (almanacInfo == null) {
			almanacInfo = new YjcInfo();
			almanacController.getCalendarQueryService().loadYiJi(today, almanacInfo);
		}
		return almanacInfo;
	}
	
	/**
	 * True when the city code is non-empty; gates placeholder ids 4–20 and 51–54.
	 */
	boolean hasCity = false; 
	DateInfo today = null;
	List<DayWeatherInfo.DayInfo> weathers = null;
	LunarInfo lunarInfo = null;
	
    /**
     * i is the forecast list position, 1 to 5 from getItemText; a missing position throws, which
     * getItemText turns into null.
     */
    final String getNightTemp(int i) {
		return weathers.get(i).tempInfo.strNightTemp;
	}
    
	final String getDayTemp(int i) {
		return weathers.get(i).tempInfo.strDayTemp;
	}

	/**
	 * Computes the lunar info once per render; if the calendar returns null it reports false and a
	 * later call tries again.
	 */
	final boolean hasLunarInfo() {
		if (lunarInfo == null) {
			lunarInfo = calendarUtils.getLunarInfo(today);	
		}
		return lunarInfo != null;
	}
	  
	PMIndex.PMIndexInfo pmInfo = null;
	/**
	 * Source 0 gives no PM info, 2 the government source, 3 the user's "weatherPMSource"
	 * preference (empty or "us" picks the US source, any other value the government one), and any
	 * other nonzero value the US source. A non-null result is cached until loadWeatherData; a null
	 * one is retried on each call.
	 */
	final PMIndex.PMIndexInfo getPmInfo() {
		if (pmInfo != null) {
			return pmInfo;
		}
	    PMIndex pm = cityWeather.getPmIndex();
	    if (pm == null) {
	    	return null;
	    }
	    int source = pm.getSourceInfo();
	    // source 0 leaves the PM info unset
	    if (source != 0) {
	    	if (source == 3) {
	    		String pmSource = WidgetUtil.getWidgetPreferences(context, "calendarSet").getString("weatherPMSource", "");
	    		if (TextUtils.isEmpty(pmSource) || "us".equals(pmSource)) {
	    			pmInfo = pm.getUSSource();
	    		} else {
	    			pmInfo = pm.getGovSource();
	    		}
	    	} else if (source == 2) {
	    		pmInfo = pm.getGovSource();
	    	} else {
	    		pmInfo = pm.getUSSource();
	    	}
	    }
	    
	    return pmInfo;
	}
	
	/**
	 * Maps a placeholder index to its text. Ids 4–20 and 51–54 give null without a city, unknown
	 * ids give null, and any exception, such as a missing forecast day, a null PM info or an
	 * unparsable time, is swallowed and also gives null, which the caller treats as empty.
	 */
	private String getItemText(int itemId) {
		try{
			if ((itemId >= 4 && itemId <= 20) || (itemId >= 51 && itemId <= 54)) {
				if (hasCity) {
					RealTimeWeatherInfo weather = cityWeather.getRealTimeWeather();
					switch(itemId) {
						case 4: //$nd_weather_temp_desp_now
							return weather.getNowWeather();
						case 5: //$w_Day_temp
							// If the raw text contains the marker text, the value collapses to
							// just that marker and the rest is dropped.
							String info = weathers.get(1).tempOrg;
							if (!TextUtils.isEmpty(info) && info.indexOf("暂无") != -1) {
								info = "暂无";
							}
							return info;
						case 6:
							return getNightTemp(1);
						case 7:
							return getNightTemp(2);
						case 8:
							return getNightTemp(3);
						case 9:
							return getNightTemp(4);
						case 10:
							return getNightTemp(5);
						
						case 11:
							return getDayTemp(1);
						case 12:
							return getDayTemp(2);
						case 13:
							return getDayTemp(3);
						case 14:
							return getDayTemp(4);
						case 15:
							return getDayTemp(5);
						case 16: //$nd_weather_wind
							return weather.getWind();
						case 17: //$nd_weather_temp_now
							return weather.getTempValue();
						case 18: //$w_cd_uv
							return weather.getUv();
						case 19: //$nd_weather_humidity
							return weather.getHumidityValue();
						case 20: //$nd_weather_publish_time
							return cityWeather.getPublishTime();
						case 51: //$nd_weather_pm_source
							return getPmInfo().getSourceName();
						case 52: //$nd_weather_pm_air_grd
							return getPmInfo().getAirGrd();
						case 53: //$nd_weather_pm_air_type
							return getPmInfo().getHint();
						case 54: //$nd_weather_pm_25
							return getPmInfo().getPM25();
						
						default: return null;
					}
				} else {
					return null;
				}
			}
			
			switch(itemId) {
				case 0: //$w_cd_yuCon
					return getYjcInfo().getStrYi();
					
				case 1: //$w_cd_jiCon
					return getYjcInfo().getStrJi();
					
				case 2: //$w_cd_chongCon
					return getYjcInfo().getStrChong();
					
				case 3: //$nd_city
					// Without a city the prompt text is shown in place of a name.
					return hasCity ? cityWeather.getCityName() : "点击添加城市";
					

				case 21: //$nd_week	
					return LunarCalendar.weekdayShort(today);
					
				case 22: //$nd_date_nl
					if (hasLunarInfo()) {
						// A leap month gets a prefix mark, then month name, month mark and day
						// name.
						return (lunarInfo.isLeepMonth() ? "闰" : "") + lunarInfo.getMonthname() + "月" + lunarInfo.getDayname();
					}
					return null;
					
				case 23: //$nd_date_short_type_3
					// Zero-padded, e.g. month 3 day 7 gives "03/07"; the next two cases differ
					// only in separators.
					return String.format("%02d/%02d", today.month, today.day);

				case 24: //$nd_date_short_type_2
					return String.format("%02d-%02d", today.month, today.day);
					
				case 25: //$nd_date_short_type_1
					return String.format("%02d月%02d日", today.month, today.day);
					
				case 26: //$nd_date_year
					return String.format("%d", today.year);
	
				case 27: //$nd_nl_year
					if (hasLunarInfo()) {
						return lunarInfo.getTiangan() + lunarInfo.getDizhi();
					}
					return null;

				case 28: //$nd_date_jq
					return calendarUtils.getSolarTermAround(today);
					
				case 29: //$nd_weather_forecast_date_1_week		
					return weathers.get(1).week;
				case 30: //$nd_weather_forecast_date_2_week
					return weathers.get(2).week;
				case 31: //$nd_weather_forecast_date_3_week
					return weathers.get(3).week;
				case 32: //$nd_weather_forecast_date_4_week
					return weathers.get(4).week;
				case 33: //$w_fd5_week
					return weathers.get(5).week;
				
				case 34: //$nd_weather_publish_date
					return cityWeather.getPublishDate();
	
				case 35: //$nd_weather_forecast_date_1_desp
					return weathers.get(1).info;
				case 36: //$nd_weather_forecast_date_2_desp
					return weathers.get(2).info;
				case 37: //$nd_weather_forecast_date_3_desp
					return weathers.get(3).info;
				case 38: //$nd_weather_forecast_date_4_desp
					return weathers.get(4).info;
				case 39: //$nd_weather_forecast_date_5_desp
					return weathers.get(5).info;
	
				case 40: //$nd_weather_forecast_date_1_type_1
					return weathers.get(1).date2;
				case 41: //$nd_weather_forecast_date_2_type_1
					return weathers.get(2).date2;
				case 42: //$nd_weather_forecast_date_3_type_1
					return weathers.get(3).date2;
				case 43: //$nd_weather_forecast_date_4_type_1
					return weathers.get(4).date2;
				case 44: //$nd_weather_forecast_date_5_type_1
					return weathers.get(5).date2;
	
				case 45: //$nd_weather_forecast_date_1_type_2
					return weathers.get(1).date;
				case 46: //$nd_weather_forecast_date_2_type_2
					return weathers.get(2).date;
				case 47: //$nd_weather_forecast_date_3_type_2
					return weathers.get(3).date;
				case 48: //$nd_weather_forecast_date_4_type_2
					return weathers.get(4).date;
				case 49: //$nd_weather_forecast_date_5_type_2
					return weathers.get(5).date;
				case 50: //$nd_weather_update_time 
					Date d = CalendarUtils.parseDateTime(cityWeather.getNowWeatherTime());
					// Keeps only hour and minute of the parsed time, e.g. 8:05 gives "08:05"; the
					// Date getters use the default time zone.
					return String.format("%02d:%02d", d.getHours(), d.getMinutes());

			}
		}catch (Exception e) {
		}
		return null;
	}

	/**
	 * Decodes the stream and draws it with the given alpha (0–255) into the rectangle from
	 * setSourceRect; the bitmap is recycled afterwards and errors are printed and swallowed. The
	 * caller closes the stream.
	 */
	private void drawStreamWithAlpha(InputStream is, LayoutItem layout, Canvas canvas, int alpha) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(is);
			Drawable d = new BitmapDrawable(bmp);
			d.setAlpha(alpha);
			setSourceRect(layout);
			d.setBounds(drawRect);
			d.draw(canvas);
			d.setCallback(null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		}
	}
	
	/**
	 * Same as drawStreamWithAlpha but without alpha, positioned through setShiftedSourceRect, and
	 * used for every foreground image.
	 */
	private void drawStream(InputStream is, LayoutItem layout, Canvas canvas) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(is);
			Drawable d = new BitmapDrawable(bmp);
			setShiftedSourceRect(layout);
			d.setBounds(drawRect);
			d.draw(canvas);
			d.setCallback(null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		}
	}

	
	/**
	 * Opens the path from disk in file mode, otherwise from assets. Returns false only when
	 * opening throws, since drawStream swallows its own errors; callers ignore the result.
	 */
	private boolean drawFileOrAsset(String filePath, LayoutItem layout) {
		boolean success = true;
		InputStream is = null;
		try {
			if (skin.fileMode) {
				is = new FileInputStream(new File(filePath));
			} else {
				is = assets.open(filePath);
			}
			drawStream(is, layout, canvas);
		} catch(Exception e) {
			success = false;
		} finally {
			closeQuietly(is);
		}
		return success;
	}
	
	
	/**
	 * The digit (0–9) indexes CalendarTables.iconResIds and names the skin file, e.g. 7 reads
	 * basePath plus "n7.png". A skin file that cannot be opened falls back to the built-in raw
	 * resource.
	 */
	private void drawDigitImage(int digit, LayoutItem layout) {
		InputStream is = null;
		try {
			if (skin.skinInfo.usesRawDigits()) {
				is = resources.openRawResource(CalendarTables.iconResIds[digit]);
			} else {
				String filePath = String.format(skin.basePath + "n%d.png", digit);
				if (skin.fileMode) {
					is = new FileInputStream(new File(filePath));
				} else {
					is = assets.open(filePath);
				}
			}
		} catch (IOException e) {
			is = resources.openRawResource(CalendarTables.iconResIds[digit]);
		}
		try {
			drawStream(is, layout, canvas);
		} catch(Exception e) {
			;
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * The icon is chosen from the description, day id and night flag; night applies only to the
	 * current-weather icon when the city reports night. Otherwise any failure to open the skin
	 * icon falls back to the resource icon for the same inputs.
	 */
	private void drawWeatherIcon(String dayInfo, int dayId, boolean currentWeather, LayoutItem layout) {
		InputStream is = null;
		boolean night = (currentWeather && cityWeather.isNight());
		if (updating && TextUtils.isEmpty(dayInfo) && NetworkUtil.isOnline(context)) {
			is = resources.openRawResource(R.drawable.wip_na_update);
		} else {
			try {
			if (skin.skinInfo.usesResourceIcons()) {
				int resId = CityRepository.getIconResId(dayInfo, dayId, night);
				is = resources.openRawResource(resId);
			} else {
				String filePath = CityRepository.getIconPath(dayInfo, dayId, night);
				filePath = skin.basePath + filePath;
				if (skin.fileMode) {
					is = new FileInputStream(new File(filePath));
				} else {
					is = assets.open(filePath);
				}
			}
			} catch (Exception e) {
				int resId = CityRepository.getIconResId(dayInfo, dayId, night);
				is = resources.openRawResource(resId);
			}
		}
		try {
			drawStream(is, layout, canvas);
		} catch(Exception e) {
			;
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * Tries the skin's background file for styleIndex when usesFileSkin is false, falling back to
	 * the raw resource at the same index. WidgetBaseProvider.weatherAlpha is a shared cache where
	 * -1 means unread; it is loaded once from the "alpha_weather" preference with default 20 and
	 * converted by percentToAlpha.
	 */
	void drawBackground() {
		InputStream is = null;
		try {
			String backgroundFileName = "";
			if (styleIndex == 0) {
				backgroundFileName = "widget_4x1_bk.png";
			} else if (styleIndex == 2) {
				backgroundFileName = "widget_5x1_bk.png";
			}
			  
			if (!skin.skinInfo.usesFileSkin()) {
				String filePath = skin.basePath + backgroundFileNames[styleIndex];
				try {
					if (skin.fileMode) {
						is = new FileInputStream(new File(filePath));
					} else {
						is = assets.open(filePath);
					}
				} catch (Exception e) {	
				}
			} 
			if (is == null) {
				is = resources.openRawResource(backgroundResIds[styleIndex]);
			}
			if (WidgetBaseProvider.weatherAlpha == -1) {
				WidgetBaseProvider.weatherAlpha = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).getInt("alpha_weather", 20);
			}
			int alpha = WidgetUtil.percentToAlpha(WidgetBaseProvider.weatherAlpha);
			drawStreamWithAlpha(is, skin.skinInfo.baseLayout, canvas, alpha);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
	}
	
	/**
	 * 12-hour conversion: 13 becomes 1, 0 becomes 12 and 12 stays 12; in 24-hour mode the hour is
	 * unchanged. drawTimeItems applies the same rule inline.
	 */
	public static int getDisplayHour(Context ctx, DateInfo dateInfo) {
		int hour = dateInfo.hour;
		if (!is24HourFormat(ctx)) {
			if (hour > 12) {
		   		hour -= 12;
			} else if (hour == 0) {
				hour = 12;
			}
		}
		return hour;
	}

	/**
	 * Walks the skin's layout items and draws each by its id. In 12-hour mode at 21:05 the hour
	 * digits are 0 and 9 and the minute digits 0 and 5.
	 */
	private void drawTimeItems() {
		DateInfo today = LunarCalendar.now();
		int hour = today.hour;
		boolean hour24 = is24HourFormat(context);
		if (!hour24) {
	   		if (hour > 12) {
	   			hour -= 12;
	   		} else if (hour == 0) {
	   			hour = 12;
	   		}
		}
		List<DayWeatherInfo.DayInfo> weathers = cityWeather.getWeatherInfo().getDays();
		
		List<LayoutItem> timeItems = skin.skinInfo.getLayoutItems();
		for (int i = 0; i < timeItems.size(); i++) {
			LayoutItem layout = timeItems.get(i);
			if (layout.id.equals("ND_TIME_HOUR_POSITION_1")) {
				drawDigitImage(hour / 10, layout);
			} else if (layout.id.equals("ND_TIME_HOUR_POSITION_2")) {
				drawDigitImage(hour % 10, layout);
			} else if (layout.id.equals("ND_TIME_MINUTE_POSITION_1")) {
				drawDigitImage(today.minute / 10, layout);
			} else if (layout.id.equals("ND_TIME_MINUTE_POSITION_2")) {
				drawDigitImage(today.minute % 10, layout);
			} else if (layout.id.equals("ND_TIME_COLON")) {
				drawFileOrAsset(skin.basePath + "colon.png", layout);
			} else if (layout.id.equals("ND_TIME_AMPM")) {
				if (!hour24) {
					// AM_PM 0 picks am.png, anything else pm.png; drawn only in 12-hour mode.
					int amPm = Calendar.getInstance().get(Calendar.AM_PM);
					drawFileOrAsset(amPm == 0 ? skin.basePath + "am.png" : skin.basePath + "pm.png", layout);
				}
			} else if (layout.id.equals("ND_WEATHER_ICON_CURRENT")) {
				RealTimeWeatherInfo weather = cityWeather.getRealTimeWeather();
				drawWeatherIcon(weather.getNowWeather(), weather.getWeatherCode(), true, layout);
			} else if (weathers.isEmpty() && layout.id.contains("WEATHER_ICON_FORECAST")) {
				// No weather loaded yet: the forecast icons are left out.
				continue;
			} else if (layout.id.equals("ND_WEATHER_ICON_FORECAST_DAY_1")) {
				// Forecast icon N reads list position N, so the list needs at least N+1 entries; a
				// shorter non-empty list throws out of this loop, and renderBitmap's catch then
				// ends the render before the text items.
				DayWeatherInfo.DayInfo info = weathers.get(1);
				drawWeatherIcon(info.info, info.tempInfo.dayid, false, layout);
			} else if (layout.id.equals("ND_WEATHER_ICON_FORECAST_DAY_2")) {
				DayWeatherInfo.DayInfo info = weathers.get(2);
				drawWeatherIcon(info.info, info.tempInfo.dayid, false, layout);
			} else if (layout.id.equals("ND_WEATHER_ICON_FORECAST_DAY_3")) {
				DayWeatherInfo.DayInfo info = weathers.get(3);
				drawWeatherIcon(info.info, info.tempInfo.dayid, false, layout);
			}
			else if (layout.id.equals("ND_WEATHER_ICON_FORECAST_DAY_4")) {
				DayWeatherInfo.DayInfo info = weathers.get(4);
				drawWeatherIcon(info.info, info.tempInfo.dayid, false, layout);
			}
			else if (layout.id.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
				DayWeatherInfo.DayInfo info = weathers.get(5);
				drawWeatherIcon(info.info, info.tempInfo.dayid, false, layout);
			} else if (layout.id.equals("ND_CUSTOM")) {
				// Custom images take a path relative to the skin's base path.
				drawFileOrAsset(skin.basePath + layout.path, layout);
			}
		}
	}
	
	/**
	 * Draws only ND_CUSTOM text items: placeholders are substituted, style is applied to one
	 * shared paint, and the hit area is stored on the item before the text is drawn at its
	 * baseline.
	 */
	private void drawTextItems() {
		List<TextItem> textItems = skin.skinInfo.getTextItems();
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.density = resources.getDisplayMetrics().density;
		paint.setDither(true);
		int size = textItems.size();
		
		for (int i = 0; i < size; i++) {
			TextItem textItem = textItems.get(i);
			if (textItem.id.equals("ND_CUSTOM")) {
				String text = textItem.text;
				if (!TextUtils.isEmpty(text)) {
					for (int placeholderId = 0; placeholderId < placeholderKeys.length; placeholderId++) {
						// Keys are tested in index order; each one present is replaced everywhere,
						// with null treated as empty.
						if (text.contains(placeholderKeys[placeholderId])) {
							String txt = getItemText(placeholderId);
							if (txt == null) {
								txt = "";
							}
							// missing PM data hides the whole text item
							if (placeholderId >= 51 && placeholderId <= 54 && TextUtils.isEmpty(txt)) {
								text = "";
								break;
							}
							text = text.replace(placeholderKeys[placeholderId], txt);
						}
					}
				}
				if (!TextUtils.isEmpty(text)) {
					try
					{
						// maxLength 0 or less means no limit; maxLength 4 turns "Sunny day" into
						// "Sunn".
						if (textItem.maxLength > 0 && textItem.maxLength < text.length())
						{
							text = text.substring(0, textItem.maxLength);
						}
					}catch (Exception e)
					{
					}
					// Color 0 leaves whatever color the shared paint had from an earlier item;
					// other colors are forced opaque, e.g. 0x336699 becomes 0xFF336699, so the
					// skin's alpha bits are ignored.
					if (textItem.color != 0) {
						paint.setColor(0xff000000 | textItem.color);
					}
					paint.setTextSize(textItem.textSize);
					// Zero shadow offsets become 1 and are written back into the item, so the skin
					// data keeps the changed values.
					if (textItem.hasShadow) {
						int shadowColor = textItem.shadowColor;
						if (textItem.shadowDx == 0){
							textItem.shadowDx = 1;
						}
						if (textItem.shadowDy == 0) {
							textItem.shadowDy = 1;
						}
						paint.setShadowLayer(textItem.shadowRadius, textItem.shadowDx, textItem.shadowDy, 0xff000000 | shadowColor);
					} else {
						paint.clearShadowLayer();
					}

					Rect txtBounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), txtBounds);
					int width = txtBounds.width();
					int height = txtBounds.height();
					
					// The box starts with its left edge at x and its bottom at the baseline y;
					// right alignment shifts it a full width left, center by half, left not at
					// all, matching the paint alignment that anchors drawText.
					txtBounds.set(textItem.x, textItem.y - height, textItem.x + width, textItem.y);
					if(textItem.align.equalsIgnoreCase("right")) {
							txtBounds.offset(-width, 0);
							paint.setTextAlign(Paint.Align.RIGHT);
					} else if (textItem.align.equalsIgnoreCase("left")){
							paint.setTextAlign(Paint.Align.LEFT);
					} else {
						txtBounds.offset (-width / 2, 0);
						paint.setTextAlign(Paint.Align.CENTER);
					}
					
					// enlarge small texts to a minimum touch area
					int top = 0, left = 0;
					// Example: width 30 and height 20 give top 20 and left 15, so the box grows 35
					// on each side and 20 up and down, to 100 by 60. The city check reads the
					// unsubstituted text.
					int vMin = 60;
					int hMin = 60;
					if (textItem.text.contains("$nd_city")) {
						hMin = 80;
					}
					if (height < vMin) {
						top = (vMin-height) / 2;
					}					
					if (width < hMin) {
						left = (hMin - width) / 2;
					}	
					if (top != 0 || left != 0) {
						txtBounds.set(txtBounds.left - left - 20, txtBounds.top-top,
								txtBounds.right + left + 20, txtBounds.bottom + top);
					}

					// Both fields share the same Rect object.
					textItem.bounds = txtBounds;
					textItem.hitBounds = txtBounds;

					// The offset is 0 unless shifted is set.
					canvas.drawText(text, textItem.x + getTextOffsetX(textItem), textItem.y, paint);

				}
			}
		}
	}
	
	/**
	 * Only the value "24" counts; an unset setting (null) or any other value means 12-hour time.
	 */
	private static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
        return (value != null && value.equals("24"));
    }
	
	/**
	 * Vertical edges always come from the layout; horizontally the rectangle spans the whole
	 * canvas when shifted, otherwise the layout bounds.
	 */
	private void setSourceRect(LayoutItem layout) {
		if (shifted) {
			drawRect.left = 0;
			drawRect.right = canvas.getWidth();
		} else {
			drawRect.left = layout.bounds.left;
			drawRect.right = layout.bounds.right;
		}
		
		drawRect.top = layout.bounds.top;
		drawRect.bottom = layout.bounds.bottom;
	}
	
	/**
	 * Example with baseLeft 10, scaledLeft 30, timeLeft 100: an item at left 40 moves to 50 (the
	 * current-weather icon to 30), one at 100 moves to 116 because 20 times 1.3 is truncated into
	 * the int, and one at 200 moves to 220 plus timeShift. Unshifted items keep their bounds.
	 */
	private void setShiftedSourceRect(LayoutItem layout) {
		if (shifted) {
			if (layout.bounds.left < timeLeft + 1) {
				drawRect.left = layout.bounds.left - baseLeft;
				drawRect.right = layout.bounds.right - baseLeft;
				if (layout.bounds.left == timeLeft) {
					drawRect.left += (scaledLeft - baseLeft) * 1.3;
					drawRect.right += (scaledLeft - baseLeft) * 1.3;
				} else {
					if (!layout.id.equals("ND_WEATHER_ICON_CURRENT")) {
						drawRect.left += scaledLeft - baseLeft;
						drawRect.right += scaledLeft - baseLeft;
					}
				}
			} else {
				drawRect.left = layout.bounds.left + timeShift + (scaledLeft - baseLeft);
				drawRect.right = layout.bounds.right + timeShift + (scaledLeft - baseLeft);
			}
		} else {
			drawRect.left = layout.bounds.left;
			drawRect.right = layout.bounds.right;
		}
		
		drawRect.top = layout.bounds.top;
		drawRect.bottom = layout.bounds.bottom;
	}

	
	/**
	 * With the same example values, items left of timeLeft get 10 and the rest get 48, since
	 * scaledLeft 30 exceeds 20 and (10 + 50) * 4 / 5 is 48; otherwise the result is twice
	 * scaledLeft. Unshifted text gets 0.
	 */
	private int getTextOffsetX(TextItem txtItem) {
		if (shifted) {
			if (txtItem.x < timeLeft) {
				return -baseLeft + (scaledLeft - baseLeft); //left item
			} else {
				if (scaledLeft > baseLeft * 2) {
					return (baseLeft + (scaledLeft * 2 - baseLeft)) * 4 / 5;
				} else {
					return baseLeft + (scaledLeft * 2 - baseLeft);
				}
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns 7/20 of the space between the second minute digit's right edge and the canvas edge,
	 * by integer division: width 800 and right edge 600 give 70. Items without an id are skipped,
	 * and 0 is returned if no digit item exists.
	 */
	private int computeTimeX() {
		List<LayoutItem> layoutItems = skin.skinInfo.getLayoutItems();
		int size = layoutItems.size();
		for (int i = 0; i < size; i++) {
			LayoutItem item = layoutItems.get(i);
			if (item.id == null) {
				continue;
			}
			if (item.id.equals("ND_TIME_MINUTE_POSITION_2")) {
				return (canvas.getWidth() - item.bounds.right) * 7 / 20;
			}
		}
		
		return 0;
		
	}
	
	/**
	 * Returns the left edge of the first layout item whose path contains "ic3.png", skipping items
	 * without a path, or 0 if none matches.
	 */
	private int getIconLeft() {
		List<LayoutItem> layoutItems = skin.skinInfo.getLayoutItems();
		int size = layoutItems.size();
		for (int i = 0; i < size; i++) {
			LayoutItem item = layoutItems.get(i);
			if (item.path == null) {
				continue;
			}
			if (item.path.indexOf("ic3.png") != -1) {
				return item.bounds.left;
			}
		}
		
		return 0;
		
	}
	
}
