/*
 * Refreshes the login session, then reschedules LoginHelper.refreshTask on its handler after 3300
 * seconds, first removing any pending copy.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.os.Handler;

final class SessionRefresher implements Runnable {
	Context context;
	Handler handler;
	
	@Override
	public void run() {
		handler.removeCallbacks(LoginHelper.refreshTask);
		
		LoginHelper.refreshSession(context);
		
		// refresh every 55 min
		handler.postDelayed(LoginHelper.refreshTask, 3300 * 1000);
	}
}
