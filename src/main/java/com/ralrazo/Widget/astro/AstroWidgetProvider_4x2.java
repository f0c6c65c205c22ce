/*
 * Fills the 4x2 almanac-and-fortune home-screen widget. updateWidget builds one RemoteViews from
 * widget_astro_4x2 and wires five tap areas to broadcast PendingIntents. It then writes the date,
 * eras, hour luck, yi/ji, day fortune, city weather and background alpha, all read from a fresh
 * AstroWidgetData, and pushes the views to every placed instance. Click intents come from the
 * static widgetIntents map keyed by view id. Any error before the final push, including
 * native-library and memory errors, is only printed, so partly filled views never reach the host.
 */
package com.ralrazo.Widget.astro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.config.ConfigHelper;

public class AstroWidgetProvider_4x2 extends WidgetAstroBaseProvider
{
	@Override
	protected int getWidgetType()
	{
		return 0;
	}

	/**
	 * Built once when the class loads: this anonymous SparseArray's instance initializer maps each
	 * tappable view id to an intent from buildAstroHotAreaIntent carrying that id and this class
	 * name, so getClickIntent only finds intents for these five ids.
	 */
	static final SparseArray<Intent> widgetIntents = new SparseArray<Intent>()
	{
		{
			String className = AstroWidgetProvider_4x2.class.getName();
			put(R.id.frame_widget, WidgetUtil.buildAstroHotAreaIntent(R.id.frame_widget, className));
			put(R.id.widget_astro_weather_icon, WidgetUtil.buildAstroHotAreaIntent(R.id.widget_astro_weather_icon, className));
			put(R.id.yunshi_date, WidgetUtil.buildAstroHotAreaIntent(R.id.yunshi_date, className));
			put(R.id.layout_synthesize, WidgetUtil.buildAstroHotAreaIntent(R.id.layout_synthesize, className));
			put(R.id.txt_ys, WidgetUtil.buildAstroHotAreaIntent(R.id.txt_ys, className));
		}
	};

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}

	/**
	 * Wraps the mapped intent in a broadcast PendingIntent; FLAG_UPDATE_CURRENT refreshes the
	 * extras of an existing matching PendingIntent, and FLAG_IMMUTABLE keeps the host from
	 * altering it.
	 */
	PendingIntent getClickIntent(Context context, int id, int requestCode)
	{
		return PendingIntent.getBroadcast(context, requestCode, widgetIntents.get(id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Distinct request codes 1 to 5 keep the five PendingIntents apart, since the platform matches
	 * PendingIntents by request code and intent filter fields but not by extras.
	 */
	void bindClickIntents(Context context, RemoteViews rv)
	{
		rv.setOnClickPendingIntent(R.id.frame_widget, getClickIntent(context, R.id.frame_widget, 1));
		rv.setOnClickPendingIntent(R.id.widget_astro_weather_icon, getClickIntent(context, R.id.widget_astro_weather_icon, 2));
		rv.setOnClickPendingIntent(R.id.yunshi_date, getClickIntent(context, R.id.yunshi_date, 3));
		rv.setOnClickPendingIntent(R.id.layout_synthesize, getClickIntent(context, R.id.layout_synthesize, 4));
		rv.setOnClickPendingIntent(R.id.txt_ys, getClickIntent(context, R.id.txt_ys, 5));
	}

	@Override
	void updateWidget(Context context)
	{
		try
		{
			Log.d("TAG", "更新运势插件.");

			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_astro_4x2);

			bindClickIntents(context, rv);

			AstroWidgetData manager = new AstroWidgetData(context);

			// getDateHeader(0) is read as date text, weekday and lunar date at indexes 0, 1 and 2;
			// a null array leaves those three views as the layout defines them.
			String[] dates = manager.getDateHeader(0);

			String[] eras = manager.getChineseEras();
			String festival = manager.getFestivalText();

			if (null != dates)
			{
				rv.setTextViewText(R.id.txt_date, dates[0] + festival);
				rv.setTextViewText(R.id.txt_weekday, dates[1]);

				rv.setTextViewText(R.id.txt_old_date, "农历" + dates[2]);
			}
			if (null != eras)
			{
				String day = eras[0];
				String month = eras[1];
				String year = eras[2];
				// Eras arrive as day, month, year; the line shows the day, then the getShenxiao
				// value in brackets followed by 年, then month and year.
				rv.setTextViewText(R.id.huangli_date, day + " [" + manager.getShenxiao() + "年] " + month + " " + year);
			}
			String[] luckSummary = manager.getLuckSummary();
			if (null != luckSummary)
			{
				String currentLuck = luckSummary[0];
				String currentLuckDesc = luckSummary[1];
				String nextLuck = luckSummary[2];

				// Only the first two entries of trimItems' result are used, one for each of the
				// two time lines.
				String[] all = trimItems(currentLuckDesc);

				fillLuckFlags(currentLuck, rv, 0);

				rv.setTextViewText(R.id.txt_current_time, all[0]);
				rv.setTextViewText(R.id.txt_current_time_second, all[1]);
				rv.setTextViewText(R.id.txt_current_state, currentLuck);
				rv.setTextViewText(R.id.txt_next_state, "下一个时辰 " + nextLuck);
			}

			String[] yiJi = manager.getYiJi();
			if (null != yiJi)
			{
				rv.setTextViewText(R.id.txt_yi, yiJi[0]);
				rv.setTextViewText(R.id.txt_ji, yiJi[1]);
				rv.setTextViewText(R.id.txt_chong, yiJi[2]);
			}

			manager.refreshFortune();
			String personName = manager.getPersonName();

			// The fortune_enable setting, true when unset, only toggles the visibility of txt_ys;
			// its text is still set below either way.
			boolean isDayFortuneEnabled = ConfigHelper.getInstance(context).getBoolean("fortune_enable", true);
			if (isDayFortuneEnabled)
			{
				rv.setViewVisibility(R.id.txt_ys, View.VISIBLE);
			}
			else
			{
				rv.setViewVisibility(R.id.txt_ys, View.GONE);
			}
			// With a person name, the line shows the label from buildDayFortune; without one, it
			// shows an invitation to tap and get today's fortune.
			if (!TextUtils.isEmpty(personName))
			{
				rv.setTextViewText(R.id.txt_ys, "今日运势：" + manager.buildDayFortune().label);
			}
			else
			{
				rv.setTextViewText(R.id.txt_ys, "想知道今日的运势？点击获取吧");
			}

			CityWeatherInfo cityWeatherInfo = manager.getCityWeatherInfo();

			RealTimeWeatherInfo rti = cityWeatherInfo.getRealTimeWeather();
			String weather = rti.getNowWeather();

			String cityName;
			String cityCode = cityWeatherInfo.getCityCode();
			// Without a city code the name is blank, so the label is only two spaces and the
			// temperature, e.g. a temperature of 25 gives "  25".
			if (TextUtils.isEmpty(cityCode))
			{
				cityName = "";
			}
			else
			{
				cityName = cityWeatherInfo.getCityName();
			}
			cityName = cityName + "  " + rti.getTemp();

			// 加载天气图标
			rv.setTextViewText(R.id.widget_astro_city_name, cityName);
			int weatherIcon = CityRepository.getWeatherIcon(weather, rti.getWeatherCode(), cityWeatherInfo.isNight());
			rv.setImageViewResource(R.id.yunshi_weather_icon, weatherIcon);

			// alphaPercent uses -1 to mean not loaded: the first update reads alpha_yunshi from
			// widget_alpha, defaulting to 63, and stores it in the field, so the preference is not
			// read again while the field holds that value.
			if (alphaPercent == -1)
			{
				SharedPreferences wa = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
				alphaPercent = wa.getInt("alpha_yunshi", 63);
			}
			int percent = WidgetUtil.percentToAlpha(alphaPercent);
			// The same alpha goes to the background and the four corner images so they fade
			// together.
			rv.setInt(R.id.bg_yunshi, "setAlpha", percent);
			rv.setInt(R.id.widget_hl_leftbottom, "setAlpha", percent);
			rv.setInt(R.id.widget_hl_lefttop, "setAlpha", percent);
			rv.setInt(R.id.widget_hl_rightbottom, "setAlpha", percent);
			rv.setInt(R.id.widget_hl_righttop, "setAlpha", percent);

			ComponentName widget = new ComponentName(context, AstroWidgetProvider_4x2.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
			// Each placed instance gets the views, as the host lists them.
			appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(widget), rv);

		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
