package com.ralrazo.Widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread side of WidgetService: message 2 is a tap on a weather widget hot area (arg1 its
 * view id), run as the widgets' hot areas are (WidgetUtil.onHotAreaClick).
 */
public class WidgetServiceHandler extends Handler {
	private final WidgetService service;

	public WidgetServiceHandler(WidgetService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			WidgetUtil.onHotAreaClick(service, msg.arg1);
		}
	}
}
