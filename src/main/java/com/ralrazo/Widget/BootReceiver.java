package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings up the widgets' ticking service (TimeService) on the broadcast it is given (meant for
 * device boot); SystemAppConverter disables it as a component.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TimeService.setServiceEnabled(context, true);
	}
}
