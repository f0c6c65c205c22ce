/*
 * Fills the 4x3 fortune widget. updateWidget builds one RemoteViews from widget_astro_4x3 and
 * wires five tap areas to broadcast PendingIntents. It then writes the festival, hour luck, short
 * yi/ji, dates, a weekly curve image, a clock image, the fortune title, city weather and a
 * gender-based background, all from one AstroWidgetData. The luck block and the date block each
 * have their own try, so a failure in either still lets the rest of the widget update. Image files
 * get names that rotate by day or minute, deleteStaleFiles runs after each write, and all views
 * are pushed together at the end.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;
import com.e.a.a.a.base64.FileMd5Calculator;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.StorageUtil;

/**
 * 运势
 */
public class AstroWidgetProvider_4x3 extends WidgetAstroBaseProvider
{
	@Override
	protected int getWidgetType()
	{
		return 1;
	}

	/**
	 * Static map from each tappable view id to its hot-area intent built with this class name; a
	 * lookup for any other id gives null.
	 */
	static final SparseArray<Intent> widgetIntents = new SparseArray<Intent>()
	{
		{
			String className = AstroWidgetProvider_4x3.class.getName();
			put(R.id.frame_widget, WidgetUtil.buildAstroHotAreaIntent(R.id.frame_widget, className));
			put(R.id.layout_city_weather, WidgetUtil.buildAstroHotAreaIntent(R.id.layout_city_weather, className));
			put(R.id.layout_synthesize, WidgetUtil.buildAstroHotAreaIntent(R.id.layout_synthesize, className));
			put(R.id.img_week_ys, WidgetUtil.buildAstroHotAreaIntent(R.id.img_week_ys, className));
			put(R.id.img_clock, WidgetUtil.buildAstroHotAreaIntent(R.id.img_clock, className));
		}
	};

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}

	PendingIntent getClickIntent(Context context, int id, int requestCode)
	{
		return PendingIntent.getBroadcast(context, requestCode, widgetIntents.get(id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Request codes 1 to 5 keep each view's PendingIntent separate, because extras alone do not
	 * make PendingIntents distinct.
	 */
	void bindClickIntents(Context context, RemoteViews rv)
	{
		rv.setOnClickPendingIntent(R.id.frame_widget, getClickIntent(context, R.id.frame_widget, 1));
		rv.setOnClickPendingIntent(R.id.layout_city_weather, getClickIntent(context, R.id.layout_city_weather, 2));
		rv.setOnClickPendingIntent(R.id.layout_synthesize, getClickIntent(context, R.id.layout_synthesize, 3));
		rv.setOnClickPendingIntent(R.id.img_week_ys, getClickIntent(context, R.id.img_week_ys, 4));
		rv.setOnClickPendingIntent(R.id.img_clock, getClickIntent(context, R.id.img_clock, 5));
	}

	@Override
	void updateWidget(Context context)
	{
		try
		{
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_astro_4x3);

			bindClickIntents(context, rv);

			AstroWidgetData mgr = new AstroWidgetData(context);

			// One DateInfo snapshot serves both the festival text and the two-hour period text, so
			// both describe the same moment.
			DateInfo d = LunarCalendar.now();

			rv.setTextViewText(R.id.txt_festival, mgr.getShortFestival(d));

			// Errors in the luck and yi/ji block are caught here, so the dates, images and weather
			// below are still filled; native-library errors are dropped without logging.
			try
			{
				// 运势概要
				String[] luckSummary = mgr.getLuckSummary();
				if (null != luckSummary)
				{
					String currentLuck = luckSummary[0];
					String[] all = trimItems(luckSummary[1]);

					fillLuckFlags(currentLuck, rv, 1);

					rv.setTextViewText(R.id.txt_current_time, all[0]);
					rv.setTextViewText(R.id.txt_current_time_second, all[1]);
					rv.setTextViewText(R.id.txt_current_state, currentLuck);
					rv.setTextViewText(R.id.txt_time_shicheng, getShichengText(d));
				}
				// 加载宜忌
				String yiJi[] = mgr.getYiJiShort();
				rv.setTextViewText(R.id.txt_yi, yiJi[0]);
				rv.setTextViewText(R.id.txt_ji, yiJi[1]);
				rv.setTextViewText(R.id.txt_chong, yiJi[2]);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (UnsatisfiedLinkError e)
			{
			}

			// 加载日期
			try
			{
				// getDateHeader(1) supplies date and weekday, joined by two spaces on one line,
				// and the lunar date shown on its own without the 农历 prefix that the 4x2 widget
				// adds.
				String[] dates1 = mgr.getDateHeader(1);

				rv.setTextViewText(R.id.txt_date, dates1[0] + "  " + dates1[1]);
				rv.setTextViewText(R.id.txt_old_date, dates1[2]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (UnsatisfiedLinkError e)
			{
			}

			String drawClock;

			drawClock = mgr.createCurveImage();
			if (!TextUtils.isEmpty(drawClock))
			{
				// The name rotates by day and person: days since the epoch mod 7, then
				// getPersonHashCode. For example, 1,000,000,000,000 ms is day 11574, and 11574 % 7
				// = 3, giving "_3_" followed by the hash.
				String id = "_" + System.currentTimeMillis() / 86400000L % 7 + "_" + mgr.getPersonHashCode();
				String path = StorageUtil.getCachePath("/widgetCache/draw/astro_curve_" + id) + ".png";
				// Hands the returned string and the cache path to encodeToFile; the image view
				// then loads that path as a URI, and deleteStaleFiles is given the same prefix and
				// string.
				FileMd5Calculator.encodeToFile(drawClock, path);
				rv.setImageViewUri(R.id.img_week_ys, Uri.parse(path));

				WidgetUtil.deleteStaleFiles(context, "astro_curve_", drawClock);
			}

			drawClock = mgr.createClockImage();
			if (!TextUtils.isEmpty(drawClock))
			{
				// Minutes since the epoch mod 2 alternate the suffix between _0 and _1, so
				// consecutive minutes write different files and give the image view a different
				// URI; e.g. minute 16,666,666 gives "_0".
				String id = "_" + System.currentTimeMillis() / (1000 * 60) % 2;
				String path = StorageUtil.getCachePath("/widgetCache/draw/astro_clock_" + id) + ".png";
				FileMd5Calculator.encodeToFile(drawClock, path);
				rv.setImageViewUri(R.id.img_clock, Uri.parse(path));

				WidgetUtil.deleteStaleFiles(context, "astro_clock_", drawClock);
			}else{
				Log.e("xxx", "error ");
			}

			String personName = mgr.getPersonName();
			// Names the person in the title when getPersonName has one; otherwise the plain
			// fortune-index label is shown.
			if (!TextUtils.isEmpty(personName))
			{
				rv.setTextViewText(R.id.txt_ys, personName + "的运势指数");
			}
			else
			{
				rv.setTextViewText(R.id.txt_ys, "运势指数");
			}

			CityWeatherInfo info = mgr.getCityWeatherInfo();

			String cityName;
			RealTimeWeatherInfo rti;
			String cityCode = info.getCityCode();
			// Without a city code, the label becomes a prompt to tap the widget and add a city;
			// otherwise it is the city name plus day 1's temperature range.
			if (TextUtils.isEmpty(cityCode))
			{
				cityName = "请点击插件，添加城市";
			}
			else
			{
				cityName = info.getCityName();
				try //显示温度范围
				{
					DayWeatherInfo.DayInfo day1 = info.getWeatherInfo().getDays().get(1);
					// Appends ℃ unless the range is empty or contains 暂无, so "18~25" becomes
					// "18~25℃" and city X reads "X 18~25℃"; any failure reading day 1 leaves just
					// the city name.
					if (!TextUtils.isEmpty(day1.tempOrg) && day1.tempOrg.indexOf("暂无") == -1)
					{
						day1.tempOrg = day1.tempOrg + "℃";
					}
					cityName = cityName + " " + day1.tempOrg;
				}
				catch (Exception e)
				{
					Log.e("xxx", e.toString());
				}
			}
			rv.setTextViewText(R.id.widget_astro_city_name, cityName);

			// The weather icon and temperature are set even without a city code, from whatever
			// real-time data getCityWeatherInfo returned.
			rti = info.getRealTimeWeather();
			// 加载天气图标
			boolean isNight = info.isNight();
			String weather = rti.getNowWeather();
			int weatherIcon = CityRepository.getWeatherIcon(weather, rti.getWeatherCode(), isNight);
			rv.setImageViewResource(R.id.widget_astro_weather_icon, weatherIcon);
			rv.setTextViewText(R.id.widget_astro_weather, rti.getTemp());

			int backgroundRes;
			// isMale picks bg_4x3_male; any other result uses bg_4x3.
			if (mgr.isMale())
			{
				backgroundRes = R.drawable.bg_4x3_male;
			}
			else
			{
				backgroundRes = R.drawable.bg_4x3;
			}
			rv.setImageViewResource(R.id.widget_astro_background, backgroundRes);

			ComponentName widget = new ComponentName(context, AstroWidgetProvider_4x3.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
			// Any error before this point, including native-library and memory errors, is
			// logged, and the widget keeps its previous views.
			// Each placed instance gets the views, as the host lists them.
			appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(widget), rv);
		}
		catch (UnsatisfiedLinkError e)
		{
			Log.e("xxx", "updateWidget failed", e);
		}
		catch (OutOfMemoryError e)
		{
			Log.e("xxx", "updateWidget failed", e);
		}
		catch (Exception e)
		{
			Log.e("xxx", "updateWidget failed", e);
		}

	}
}
