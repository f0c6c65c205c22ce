package com.ralrazo.Widget;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralrazo.Control.JieQiAlarmControler;
import com.ralrazo.Control.TimeTicker;
import com.ralrazo.UI.baidu.push.PushFetcher;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.ralrazo.CommData.CityInfo;
import com.ralrazo.weather.CityManager;
import com.ralrazo.Control.WidgetDataManager;

import java.util.List;

/**
 * The app's long-running service: it carries the ongoing weather notification, turns the minute
 * ticks (action_type 100, update_action N) into widget refresh broadcasts and push checks, and
 * shows the solar-term reminders (action_type 60). The static helpers are how the rest of the app
 * drives it.
 */
public class TimeService extends Service {
	private static final String TAG = "TimeService";

	/**
	 * True while the service is not running.
	 */
	public static volatile boolean isStopped = true;

	public static void startWithType(Context context, int ymType) {
		Intent intent = new Intent(context, TimeService.class);
		intent.putExtra("ym_type", ymType);
		start(context, intent);
	}

	public static void setServiceEnabled(Context context, boolean enable) {
		if (enable) {
			startWithType(context, 0);
		} else {
			context.stopService(new Intent(context, TimeService.class));
		}
	}

	/**
	 * Hands the service the city list (CityManager JSON).
	 */
	public static void setSource(Context context, String source) {
		CityManager.getInstance().loadCityList(source);
	}

	/**
	 * Makes the given city the widgets' city and redraws them.
	 */
	public static void setTarget(Context context, String cityCode) {
		WidgetUtil.getWidgetPreferences(context, "widgeFileName").edit().putString("Widget_City_WIDGET_CODE", cityCode).commit();
		WidgetUtil.refreshAll(context);
	}

	/**
	 * Keeps the mode the app sets (no reader in the tree yet).
	 */
	public static void setMode(Context context, String mode) {
		WidgetUtil.getWidgetPreferences(context, "widgeFileName").edit().putString("time_service_mode", mode).commit();
	}

	public static void restart(Context context) {
		context.stopService(new Intent(context, TimeService.class));
		startWithType(context, 0);
	}

	/**
	 * Adds the located city and fetches the weather of the cities.
	 */
	public static void startCityLocate(Context context) {
		// the stored cities' location row (fromGps 2), which the weather update locates
		CityInfo city = new CityInfo();
		city.setName("\u81ea\u52a8\u5b9a\u4f4d");
		city.setCode("000000000");
		city.setFromGps(2);
		WidgetDataManager.getInstance(context).getAppDataStore().getDbHelper().saveCity(context, city, false);
		UpdateWeatherService.requestUpdateAll(context);
	}

	public static void ensureScheduled(Context context) {
		TimeTicker.scheduleMinuteTick(context);
	}

	public static void scheduleRefresh(Context context) {
		TimeTicker.scheduleMinuteTick(context);
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static void updateWeatherNotification(Context context) {
		CalendarWeatherNotifyView.getInstance().refreshInBackground(context);
	}

	public static void updateJieqiNotification(Context context) {
		JieQiAlarmControler.getInstance().scheduleAlarm(context);
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startService(intent);
		} catch (Exception e) {
			// Background start not allowed: the next tick or app start brings it up.
			Log.e(TAG, "start failed", e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isStopped = false;
		CalendarWeatherNotifyView.getInstance().startForegroundIfEnabled(this);
		// arms the solar-term reminder (on unless switched off in the settings)
		updateJieqiNotification(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int actionType = intent.getIntExtra("action_type", 0);
			if (actionType == 100) {
				WidgetUtil.sendRefresh(this, intent.getIntExtra("update_action", 2));
				TimeTicker.scheduleMinuteTick(this);
				// fetches the push list at most every 15 minutes
				new PushFetcher(this).checkPushTime();
			} else if (actionType == 60) {
				JieQiAlarmControler.getInstance().handleAlarmIntent(this, intent);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		isStopped = true;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
