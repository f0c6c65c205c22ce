/*
 * Runs weather refresh commands through a started Service, where each start intent carries an int
 * "type" that selects an action on the shared WeatherController. The static request methods send
 * these intents. requestUpdateAll builds a type-2 batch over every stored city, requestUpdate
 * sends type 10, and requestUpdateNow sends type 3. updateCity chooses between them by network
 * state and its immediately flag. Offline, an immediate update redraws the weather widget from
 * stored data instead.
 */
package com.ralrazo.Control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.setting.UISettingWeatherAty;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateWeatherService extends Service {
	private WeatherController controller;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The controller is a singleton shared with any other caller of getInstance.
		controller = WeatherController.getInstance(UpdateWeatherService.this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// Pauses the controller's updates when the service stops, and any exception is
			// swallowed.
			controller.PauseUpdate();
			
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent == null) {
			return;
		}
		
		try {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			// Type 2 takes parallel arrays, so entry i of ids, codes and times describes one city.
			// force defaults to false.
			case 2: {
				int[] ids = intent.getIntArrayExtra("ids");
				String[] codes = intent.getStringArrayExtra("codes");
				String[] times = intent.getStringArrayExtra("times");
				boolean force = intent.getBooleanExtra("force", false);

				for (int i = 0; i < ids.length; ++i) {
					controller.GetWeather(ids[i], codes[i], times[i], force);
				}
			}
				break;
			// Type 5 clears pending updates, and type 4 below pauses them.
			case 5:
				controller.ClearUpdate();
				break;
			// Type 3 requests the first weather fetch with its third argument true. id defaults to
			// 0.
			case 3: {
				int cityId = intent.getIntExtra("id", 0);
				String code = intent.getStringExtra("code");
				controller.GetWeatherFirst(cityId, code, true);
			}
				break;
			case 4: {
				controller.PauseUpdate();
			}
				break;
			// Type 10 handles a single city and passes time through unchanged, and requestUpdate
			// may send it as null.
			case 10:
				int cityId = intent.getIntExtra("id", 0);
				String code = intent.getStringExtra("code");
				String time = intent.getStringExtra("time");

				controller.GetWeather(cityId, code, time);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure, such as missing arrays in a type-2 intent, is printed and the command
			// is dropped.
			e.printStackTrace();
		}
	}	
	
	public static void requestUpdateAll(Context context) {
		try {
			// every stored city goes into one batch command (type 2), with its last now-weather time
			List<CityWeatherInfo> cities = new ArrayList<CityWeatherInfo>();
			WidgetDataManager.getInstance(context).getCityRepository().loadCities(context, cities);
			// With no stored cities the arrays are empty, and the service still starts but fetches
			// nothing.
			int[] ids = new int[cities.size()];
			String[] codes = new String[ids.length];
			String[] times = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = cities.get(i).getId();
				codes[i] = cities.get(i).getCityCode();
				times[i] = cities.get(i).getNowWeatherTime();
			}
			Intent localIntent = new Intent(context, UpdateWeatherService.class);
			localIntent.putExtra("type", 2);
			localIntent.putExtra("ids", ids);
			localIntent.putExtra("codes", codes);
			localIntent.putExtra("times", times);
			context.startService(localIntent);
		} catch (Exception localException) {
			localException.printStackTrace();
			// The exception is also sent to the crash-reporting SDK.
			CrabSDK.uploadException(localException);
		}
	}

	public static void requestUpdate(Context context, int id, String code, String moonDay) {
		try {
			Intent localIntent = new Intent(context, UpdateWeatherService.class);
			localIntent.putExtra("type", 10);
			localIntent.putExtra("id", id);
			localIntent.putExtra("code", code);
			// Stored under "time", which is the key the type-10 branch reads.
			localIntent.putExtra("time", moonDay);
			context.startService(localIntent);
		} catch (Exception localException) {
			localException.printStackTrace();
			CrabSDK.uploadException(localException);
		}
	}

	public static void requestUpdateNow(Context context, int id, String code) {
		try {
			Intent localIntent = new Intent(context, UpdateWeatherService.class);
			localIntent.putExtra("type", 3);
			localIntent.putExtra("id", id);
			localIntent.putExtra("code", code);
			context.startService(localIntent);
		} catch (Exception localException) {
			localException.printStackTrace();
			CrabSDK.uploadException(localException);
		}
	}
	
	/**
	 * Returns true only when a request was sent. Online with immediately false, a city whose auto
	 * update is not due gives false and sends nothing. Offline with immediately true, the city's
	 * stored weather is pushed to the widget, and the method still returns false.
	 */
	public static final boolean updateCity(Context context, int cityId, String cityPY, boolean immediately) {
		try {
			if (NetworkUtil.isNetworkAvailable(context)) {
				if (immediately) {
					requestUpdateNow(context, cityId, cityPY);
				} else {
					// the automatic update follows the weather update settings
					if (!UISettingWeatherAty.isAutoUpdateDue(context, cityId)) {
						return false;
					}
					requestUpdate(context, cityId, cityPY, null);
				}

				return true;
			} else {
				if (immediately) {
					CityRepository cityRepository = WidgetDataManager.getInstance(context).getCityRepository();
					// The weather comes from the local repository, not from the network.
					CityWeatherInfo weatherInfo = new CityWeatherInfo();
					weatherInfo.setId(cityId);
					cityRepository.loadCityWeather(context, cityId, weatherInfo);
					WeatherWidgetUpdater.update(context, weatherInfo.getCityName(), weatherInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
