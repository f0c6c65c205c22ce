/*
 * Holds logout arguments in fields so LoginHandler.logout can run later as a Runnable, for example
 * on a worker thread.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.os.Handler;

final class LogoutRunnable implements Runnable {

	Handler handler;
	Context context;
	boolean clearAll;
	LoginHandler.LogoutCallBack callBack;

	@Override
	public void run() {
		LoginHandler.logout(context, handler, clearAll, callBack);
	}
}
