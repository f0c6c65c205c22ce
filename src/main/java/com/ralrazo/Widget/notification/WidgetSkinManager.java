/*
 * Keeps an ongoing weather notification in the status bar through one lazily created instance.
 * Callers either post it with refreshNotifyAsync, which runs refreshNotify on a new thread, or
 * make a service foreground with updateForeground. Both check show_notity_weather in calendarSet
 * and then call buildNotification, which fills one Notification object that is created once and
 * reused by every later build. City weather is shown only when a city id is saved and a
 * WidgetBaseProvider or WidgetPandaBaseProvider widget exists; otherwise a no-data layout appears.
 * Tapping opens the app with an action that names the target and the fill state.
 */
package com.ralrazo.Widget.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.baidu.push.PushViewHelper;
import com.ralrazo.Widget.PandaHome.WidgetPandaBaseProvider;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.core.NotificationHelper;
import com.nd.calendar.almanac.CityRepository;

public class WidgetSkinManager
{
	private static WidgetSkinManager instance = null;
	/**
	 * Created on first need by cancelNotification, updateForeground or refreshNotify;
	 * buildNotification uses it without creating it.
	 */
	private NotificationHelper notificationHelper;
	/**
	 * Built by the first buildNotification and then only updated in place, so the priority and
	 * flags set at creation carry over.
	 */
	private Notification notification = null;

	private WidgetSkinManager()
	{
	}

	public static synchronized WidgetSkinManager getInstance()
	{
		if (instance == null)
		{
			instance = new WidgetSkinManager();
		}
		return instance;
	}

	/**
	 * Synchronized only while the thread starts; each call starts its own thread, and those
	 * threads then queue on the instance lock inside refreshNotify.
	 */
	public synchronized void refreshNotifyAsync(final Context context)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshNotify(context);
			}
		}).start();
	}

	public void cancelNotification(Context context)
	{
		if (null == notificationHelper)
		{
			notificationHelper = new NotificationHelper(context);
		}
		// R.string.app_name is the id used by notify and the foreground notification, so this
		// removes the weather notification.
		notificationHelper.cancel(R.string.app_name);
	}

	@SuppressWarnings("deprecation")
	public synchronized void updateForeground(Service context)
	{
		SharedPreferences sp = WidgetUtil.getWidgetPreferences(context, "calendarSet");
		// The preference defaults to true, so the weather notification shows until it is turned
		// off.
		if (sp.getBoolean("show_notity_weather", true))
		{
			if (null == notificationHelper)
			{
				notificationHelper = new NotificationHelper(context);
			}
			buildNotification(context);
			context.startForeground(R.string.app_name, notification);
		}
		else
		{
			// With the notification turned off, the service still goes foreground, using id 1 and
			// an empty Notification instead of the weather one.
			Notification notification = new Notification();
			context.startForeground(1, notification);
		}
	}

	/** 在后台显示天气 */
	@SuppressWarnings("deprecation")
	public void buildNotification(Context context)
	{
		SharedPreferences sp = WidgetUtil.getWidgetPreferences(context, "calendarSet");

		RemoteViews rv;
		// Precondition: notificationHelper must already be set, because it is needed here while
		// notification is still null; updateForeground and refreshNotify set it before calling.
		if (notification == null)
		{
			notification = notificationHelper.createBuilder("", "").build();
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.priority = Notification.PRIORITY_MAX;
			}
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		int color = getTextColor(context, sp);

		int cityId = WidgetUtil.getWidgetPreferences(context, "widgeFileName").getInt("Widget_CityID", -1);
		boolean hasWidget = false;
		// A saved id counts only while at least one desktop widget of either provider family
		// exists; otherwise cityId becomes -1, so fillWeatherInfo runs with -1 and the tap routes
		// to show_first_city.
		if (cityId > 0)
		{
			hasWidget = WidgetBaseProvider.hasWidgets(context);
			boolean hasPandaWidget = WidgetPandaBaseProvider.hasWidgets(context);
			if (!hasWidget && !hasPandaWidget)
			{
				// 如果没有桌面插件，那么不显示城市天气
				cityId = -1;
			}
		}
		CityWeatherInfo weatherInfo;
		CityRepository dataRepository = WidgetDataManager.getInstance(context).getCityRepository();
		weatherInfo = new CityWeatherInfo(2);
		boolean isFillSuccess = dataRepository.fillWeatherInfo(context, cityId, weatherInfo);
		// state goes into the tap intent's action: 11 when the weather was filled, 10 when the
		// no-data layout is shown, e.g. "show_weather#11".
		int state = 10;
		if (isFillSuccess)
		{
			state = 11;
			rv = new RemoteViews(context.getPackageName(), R.layout.notification_weather);
			PushViewHelper.bindContain(rv, R.id.remote_contain, context);

			PushViewHelper.bindDayWeather(rv, R.id.tv_day_weather, context);
			PushViewHelper.bindHint(rv, R.id.tv_hint, context);

			// 图标
			RealTimeWeatherInfo rti = weatherInfo.getRealTimeWeather();
			DayWeatherInfo.DayInfo day1 = null;
			String weather = rti.getNowWeather();
			// wip_unkown stays when the current weather text is empty; the same id also becomes
			// the small status-bar icon.
			int iconResId = R.drawable.wip_unkown;
			if (!TextUtils.isEmpty(weather))
			{
				boolean isNight = weatherInfo.isNight();
				iconResId = CityRepository.getWeatherIcon(weather, rti.getWeatherCode(), isNight);
			}
			rv.setImageViewResource(R.id.iv_icon, iconResId);
			notification.icon = iconResId;
			// Joins the temperature value and the weather text, e.g. value 23 and text X give "23°
			// X".
			rv.setTextViewText(R.id.tv_day_weather, rti.getTempValue() + "°  " + weather);

			// The hint joins the city, day 1 temperature and PM text with ", ", skipping any part
			// that is absent, e.g. "City, 18~25, PM2.5 [75]".
			StringBuilder contentText = new StringBuilder();
			contentText.append(weatherInfo.getCityName());
			day1 = weatherInfo.getWeatherInfo().getDays().get(1);
			if (null != day1)
			{
				contentText.append(", ");
				contentText.append(day1.temperature);
			}
			String pmText = getPmText(sp, weatherInfo.getPmIndex());
			if (!TextUtils.isEmpty(pmText))
			{
				contentText.append(", ").append(pmText);
			}
			rv.setTextViewText(R.id.tv_hint, contentText.toString());
		}
		else
		{
			// Only this layout uses the computed text colour, for the add-city prompt.
			rv = new RemoteViews(context.getPackageName(), R.layout.notification_weather_na);
			rv.setTextColor(R.id.tv_add_city, color);
			notification.icon = R.drawable.wip_na;
		}
		PendingIntent intent;
		if (cityId > 0)
		{
			intent = buildPendingIntent(context, "show_weather", state);
		}
		else
		{
			intent = buildPendingIntent(context, "show_first_city", state);
		}
		notification.contentIntent = intent;
		notification.contentView = rv;
		// when is reset on every build, so the shown time follows the latest refresh.
		notification.when = System.currentTimeMillis();
	}

	private synchronized void refreshNotify(Context context)
	{
		if (null == notificationHelper)
		{
			notificationHelper = new NotificationHelper(context);
		}
		try
		{
			SharedPreferences sp = WidgetUtil.getWidgetPreferences(context, "calendarSet");
			if (sp.getBoolean("show_notity_weather", true))
			{
				buildNotification(context);
				if (notification != null)
				{
					notificationHelper.notify(R.string.app_name, notification);
				}
				WidgetUtil.recordStatisticsDate(context, "NotificationWidget");
			}
			else
			{
				cancelNotification(context);
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			// Runtime failures are reported to CrabSDK with a message naming this method; other
			// exceptions are only printed.
			String message = e.getMessage() + " crash in refreshNotify";
			Exception exception = new Exception(message, e);
			CrabSDK.uploadException(exception);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private PendingIntent buildPendingIntent(Context context, String action, int state)
	{
		Intent startIntent = CalendarApp.getLaunchIntent(context);

		// The action encodes the target and the state, e.g. show_weather#11; because actions
		// differ, each combination gets its own PendingIntent even though the request code is
		// always 0.
		startIntent.setAction(action + "#" + state);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	private String getPmText(SharedPreferences sp, PMIndex pmIndex)
	{
		if (null != pmIndex)
		{
			StringBuilder pmText = new StringBuilder();
			PMIndex.PMIndexInfo pmIndexInfo2 = null;
			int sourceInfo = pmIndex.getSourceInfo();
			// With sourceInfo 0 no source is chosen and null is returned. Value 3 picks by the
			// weatherPMSource preference: US when it is unset or "us", government otherwise. Value
			// 2 picks government, and any other value picks US.
			if (sourceInfo != 0)
			{
				if (sourceInfo == 3)
				{
					String source = sp.getString("weatherPMSource", null);
					if (TextUtils.isEmpty(source) || "us".equalsIgnoreCase(source))//美国为默认源
					{
						pmIndexInfo2 = pmIndex.getUSSource();
					}
					else
					{
						pmIndexInfo2 = pmIndex.getGovSource();
					}
				}
				else if (sourceInfo == 2)
				{
					pmIndexInfo2 = pmIndex.getGovSource();
				}
				else
				{
					pmIndexInfo2 = pmIndex.getUSSource();
				}
			}
			if (null != pmIndexInfo2)
			{
				// Prefers the PM2.5 value, e.g. "PM2.5 [75]"; without one it falls back to the
				// source's hint, labelled 空气指数.
				if (!TextUtils.isEmpty(pmIndexInfo2.getPM25()))
				{
					pmText.append("PM2.5").append(" [");
					pmText.append(pmIndexInfo2.getPM25()).append("]");
				}
				else
				{
					pmText.append("空气指数").append(" [");
					pmText.append(pmIndexInfo2.getHint()).append("]");
				}
				return pmText.toString();
			}
		}
		return null;
	}

	private int[] textColorAttrs = new int[] { android.R.attr.textColor };

	private int getTextColor(Context context, SharedPreferences preference)
	{
		// Black is kept when the style lookup is skipped at GINGERBREAD_MR1 and below or yields no
		// colour; if reading the style throws, white is used instead.
		int color = 0xFF000000;
		// NOTIFY_TEXT_DEFAULT_COLOR means no colour was saved; any other value is used as it is.
		int savedColor = preference.getInt("notify_weather_color", ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR);
		if (savedColor == ComDataDef.NOTIFY_TEXT_DEFAULT_COLOR)
		{
			try
			{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					TypedArray typedArray = context.obtainStyledAttributes(R.style.notification_text, textColorAttrs);
					color = typedArray.getColor(0, 0xFF000000);
					typedArray.recycle();
				}
			}
			catch (Exception e)
			{
				color = 0xFFFFFFFF;
			}
		}
		else
		{
			color = savedColor;
		}
		return color;
	}

	public static boolean isNotifyEnabled(Context context)
	{
		SharedPreferences sp = WidgetUtil.getWidgetPreferences(context, "calendarSet");

		// Same preference and default as refreshNotify and updateForeground, so outside callers
		// get the same answer.
		return sp.getBoolean("show_notity_weather", true);
	}

}
