/*
 * Base for the calendar widget providers. Its static helpers check for placed widgets and send
 * them refreshes. onReceive lets through only refresh actions, the daily alarm and the holiday
 * update, moves the shown date through subclass hooks, and passes the result to a worker thread
 * that redraws. The subclasses keep the shown date, the last-refresh date and the worker thread in
 * static fields, so these outlive any one provider instance.
 */
package com.ralrazo.Widget.Calendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.Widget.calendar.AlarmManagerHelper;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.nd.calendar.util.CalendarUtils;

import java.util.Date;

public abstract class WidgetBaseProvider extends AppWidgetProvider implements
		WidgetRenderer {
	public static final String[] providerNames = { "WidgetCalendar4x2",
			"WidgetCalendar4x4" };

	/**
	 * Suffixes of the "show_calendar" action that opens the app on a day before / after today
	 * (UIMainActivity tells the two apart by them).
	 */
	public static final String HISTORY_SUFFIX = "_history";
	public static final String FUTURE_SUFFIX = "_future";

	/**
	 * Looks for the 4x4 type only when no 4x2 widget is placed.
	 */
	public static boolean hasWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		boolean result = false;

		int[] appWidgetIds = null;
		appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						WidgetCalendar_4x2.class));
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			result = true;
		} else {
			appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							WidgetCalendar_4x4.class));
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Unlike hasWidgets, this checks both types and refreshes and counts each one that is placed.
	 * It returns true if at least one is placed.
	 */
	public static boolean refreshWidgets(Context context, int widgetStyle) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		boolean result = false;

		int[] appWidgetIds = null;
		appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						WidgetCalendar_4x2.class));
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			WidgetUtil.sendRefreshToProvider(context, widgetStyle, WidgetCalendar_4x2.class);
			WidgetUtil.recordStatisticsDate(context, "cal_4x2");
			result = true;
		}

		appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						WidgetCalendar_4x4.class));
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			WidgetUtil.sendRefreshToProvider(context, widgetStyle, WidgetCalendar_4x4.class);
			WidgetUtil.recordStatisticsDate(context, "cal_4x4");
			result = true;
		}

		return result;
	}

	/**
	 * Cached "alpha_calendar" percentage of the calendar widgets' background; -1 until read.
	 */
	public static int calendarAlpha = -1;

	/**
	 * Cached "alpha_weather" percentage of the weather parts of the widgets; -1 until read.
	 */
	public static int weatherAlpha = -1;

	/**
	 * Refreshes the placed calendar widgets with the caller's refresh kind and tells whether any
	 * is placed (WidgetUtil.hasActiveWidgets).
	 */
	public static boolean hasWidgets(Context context, int what) {
		return refreshWidgets(context, what);
	}

	/**
	 * True when the widgets' city is the located city.
	 */
	public static boolean isLocationCityEnabled(Context context) {
		NewCityInfo city = CityManager.getInstance().getWidgetCity(context);
		return city != null && city.isLocated();
	}

	/**
	 * Index into providerNames: 0 for the 4x2 provider and 1 for the 4x4 provider, as set by their
	 * constructors.
	 */
	protected int widgetStyle = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent == null)
			return;
		String action = intent.getAction();
		if (action.startsWith("android.appwidget.aciton."))
			return;
		// The application context is kept because the worker thread started by updateWidget is
		// given it.
		this.context = CalendarUtils.getAppContext(context);
		Log.d("WidgetCalendar[" + providerNames[widgetStyle] + "]",
				"Action= " + action);

		try {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this.context);
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(getComponentName(this.context));
			boolean hasWidget = false;
			// Only ids that still have provider info count, so a broadcast that reaches no live
			// widget does nothing.
			for (int id : appWidgetIds) {
				if (appWidgetManager.getAppWidgetInfo(id) != null) {
					hasWidget = true;
					break;
				}
			}

			if (!hasWidget)
				return;
			Log.d("CalendarProvider[" + providerNames[widgetStyle] + "]",
					"has widget");
			// Only the widget's own refresh actions, the daily alarm and the holiday-info update lead
			// to a redraw. All other actions stop here.
			boolean isRef = action.equals("com.ralrazo.appwidget.calendar")
					|| action.equals("com.ralrazo.appwidget.refresh");
			boolean isMidnight = AlarmManagerHelper.actionName.equals(action);
			if (!isRef && !isMidnight && !"com.ralrazo.action.UPDATE_HOLIDAY_INFO"
					.equals(action)) {
				return;
			}
			if (isMidnight) {
				// The daily alarm: the new day becomes the shown date and the baseline.
				clearDate();
				setLastDate(new Date());
			}

			if (isRef) {
				int ref_action = intent.getIntExtra("ref_action", 0);
				// Kind 12 updates the cached alpha, keeping the old value when the extra is
				// absent.
				if (ref_action == 12) {
					calendarAlpha = intent.getIntExtra("ref_alpha", calendarAlpha);
				}
				// Kind 6 is an arrow tap. The two arrow ids step the shown date, and any other id
				// falls through to a redraw with the date unchanged.
				if (ref_action == 6) {

					int hotArea = intent.getIntExtra("hot_area", -1);
					switch (hotArea) {
					case R.id.btn4x4_leftarrow:// hot area intent
						moveBack();
						break;
					case R.id.btn4x4_rightarrow:// hot area intent
						moveForward();
						break;
					}

				} else if (ref_action == 2) {
					// Kind 2 redraws only when the calendar day has changed since the last
					// baseline, using local-time fields. For example, a baseline at 23:59 and a
					// call at 00:01 the next day differ, so the date resets and the baseline
					// moves. Without a baseline, the date resets to today but the baseline stays
					// null.
					Date last = getLastDate();
					if (last != null) {
						Date now = new Date(System.currentTimeMillis());
						boolean isSameTime = false;
						if (now.getYear() == last.getYear()
								&& now.getMonth() == last.getMonth()
								&& now.getDate() == last.getDate()) {
							isSameTime = true;
						}
						if (isSameTime) {
							Log.d("WidgetBaseProvider", "Calendar Same Time");
							return;
						} else {
							Log.d("WidgetBaseProvider", "Calendar Update Time");
							clearDate();
							setLastDate(now);
						}
					} else {
						clearDate();
					}

				}
			}
			Log.d("WidgetBaseProvider", "updateAppWidget");
			// If a step above cleared the date, getDateInfo lazily recreates today.
			updateWidget(this.context, getDateInfo());

		} catch (Exception e) {
			Log.e("WidgetBaseProvider", "onReceive error, action= " + action, e);
		}
	}

	protected Context context;

	protected abstract void moveBack();

	protected abstract void moveForward();

	protected abstract void clearDate();

	protected abstract Date getLastDate();

	protected abstract void setLastDate(Date date);

	protected abstract DateInfo getDateInfo();

	protected abstract Thread getWorkerThread();

	protected abstract void setWorkerThread(Thread thread);

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("WidgetBaseProvider", "onEnabled");
		this.context = CalendarUtils.getAppContext(context);
		// The daily alarm is keyed by the concrete class name. It is scheduled when the first
		// widget of this type is placed and cancelled in onDisabled when the last one is removed.
		new AlarmManagerHelper(getClass().getName()).scheduleDaily(this.context);
		UpdateWeatherService.requestUpdateAll(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("WidgetBaseProvider", "onDisabled");
		this.context = CalendarUtils.getAppContext(context);
		new AlarmManagerHelper(getClass().getName()).cancelDaily(this.context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Clearing the baseline lets the next onUpdate set a fresh one.
		setLastDate(null);
		clearDate();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		this.context = CalendarUtils.getAppContext(context);
		// An existing baseline is kept so that the day-change check in onReceive still compares
		// against it.
		if(getLastDate() == null){
			setLastDate(new Date());
		}
		updateWidget(this.context, getDateInfo());
	}

	/**
	 * Reuses a running worker by passing it the new date. Otherwise it creates one, stores it
	 * through the subclass, and queues the date before start so the first run already has it.
	 */
	synchronized void updateWidget(final Context context, final DateInfo dateInfo) {
		WidgetRefreshThread thread = (WidgetRefreshThread) getWorkerThread();
		if (thread != null && thread.isAlive()) {
			thread.update(dateInfo);
		} else {
			thread = new WidgetRefreshThread(this.context, widgetStyle, this);
			this.setWorkerThread(thread);
			thread.update(dateInfo);
			thread.start();
		}
	}
}
