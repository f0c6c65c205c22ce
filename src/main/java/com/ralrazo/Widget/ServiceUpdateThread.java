package com.ralrazo.Widget;

import android.util.Log;

import java.util.LinkedList;

/**
 * Worker of WidgetService: takes the size codes handed to requestUpdate (0 wea_4x1, 1 wea_4x2,
 * 2 wea_5x1, 3 wea_5x2) one at a time and redraws the weather skin widget of that size through a
 * WidgetUpdateThread pass (this app has the 5x1 and 5x2 ones). It waits a while for more codes and
 * then stops the service.
 */
public class ServiceUpdateThread extends Thread {
	private static final long IDLE_MILLIS = 10000;

	private final WidgetService service;
	private final LinkedList<Integer> pendingCodes = new LinkedList<Integer>();
	private boolean started = false;

	public ServiceUpdateThread(WidgetService service) {
		super("WidgetServiceUpdate");
		this.service = service;
	}

	public synchronized void requestUpdate(int code) {
		if (!pendingCodes.contains(code)) {
			pendingCodes.add(code);
		}
		notifyAll();
		if (!started) {
			started = true;
			start();
		}
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			int code;
			synchronized (this) {
				if (pendingCodes.isEmpty()) {
					try {
						wait(IDLE_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (pendingCodes.isEmpty()) {
					break;
				}
				code = pendingCodes.removeFirst();
			}
			try {
				Log.d("ServiceUpdateThread", "update " + WidgetService.widgetNames[code]);
				WidgetUpdateThread.WidgetCallback widget = createWidget(code);
				if (widget != null) {
					WidgetUpdateThread pass = new WidgetUpdateThread();
					pass.initWidget(service, code, widget);
					pass.run();
				}
			} catch (Exception e) {
				Log.e("ServiceUpdateThread", "update failed", e);
			}
		}
		service.stopSelf();
	}

	private static WidgetUpdateThread.WidgetCallback createWidget(int code) {
		switch (code) {
		case 2:
			return new WidgetProvider_5x1();
		case 3:
			return new WidgetProvider_5x2();
		default:
			return null;
		}
	}
}
