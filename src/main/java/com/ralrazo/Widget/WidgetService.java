/*
 * Handles start requests for the weather widgets by dispatching on the integer "widget_code"
 * extra. Code 6 with a "hot_area" extra is a tap on a widget area and is posted to the handler.
 * Any other non-negative code is handed to the update thread created in onCreate. A missing or
 * negative code is ignored, and the update thread is interrupted when the service is destroyed.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class WidgetService extends WidgetBaseService {
	private volatile ServiceUpdateThread updateThread = null;
	Handler handler = new WidgetServiceHandler(this);
	static final String[] widgetNames = { "wea_4x1", "wea_4x2", "wea_5x1",
			"wea_5x2" };
	static final int[] widgetCodes = { 0, 1, 2, 3 };

	public static void start(Context context, int id) {
		Intent intent = new Intent(context, WidgetService.class);
		intent.putExtra("widget_code", id);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static Intent createHotAreaIntent(int hotArea) {
		Intent backIntent = new Intent();
		// The target is set explicitly by package and class name, and code 6 makes onStart treat
		// the intent as a hot-area tap.
		backIntent.setClassName("com.ralrazo.UI",
				WidgetService.class.getName());
		backIntent.putExtra("widget_code", 6);
		backIntent.putExtra("hot_area", hotArea);
		return backIntent;
	}

	public void onCreate() {
		super.onCreate();
		initialize();
		updateThread = new ServiceUpdateThread(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null)
			return;

		try {
			int code = intent.getIntExtra("widget_code", -1);
			if (code == 6) {
				int hotArea = intent.getIntExtra("hot_area", -1);
				if (hotArea != -1) {
					Log.d("WidgetService", "hotarea: " + hotArea);
					// The message uses what 2, with the tapped area in arg1.
					Message msg = handler.obtainMessage(2, hotArea, 0);
					handler.sendMessage(msg);
				}
				return;
			}
			// -1 is the default for a missing extra, so intents without a code stop here.
			if (code < 0) {
				return;
			}
			Log.d("WidgetService", "code: " + code);
			updateThread.requestUpdate(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		onStart(intent, startId);
		// Not sticky: a killed service is not restarted with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.interrupt();
		}
		cleanUp(1);
	}

}
