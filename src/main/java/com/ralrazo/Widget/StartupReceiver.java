package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings up the widgets' ticking service (TimeService) when the system or the app sends it a
 * broadcast; SystemAppConverter disables it as a component.
 */
public class StartupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TimeService.setServiceEnabled(context, true);
	}
}
