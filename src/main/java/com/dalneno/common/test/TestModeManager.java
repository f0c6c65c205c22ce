/*
 * Keeps a test-mode flag in a lazily built singleton. Construction loads the flag from the
 * TEST_SETTING preferences, and unlock sets and saves it when given a matching code. showMessage
 * toasts an id with an optional label on the main thread. Nothing here turns the flag off again.
 */
package com.dalneno.common.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;

/*
 *
 * 测试模式：输入解锁码后开启并保存到设置中，开启后可将id与label以Toast显示在屏幕上
 *
 * */

public class TestModeManager {

	public static TestModeManager getInstance() {

		return Holder.instance;
	}

	public static class Holder {

		/**
		 * Built on the first getInstance call, and class initialization guarantees it is built
		 * once.
		 */
		private static TestModeManager instance = new TestModeManager();

	}


	private TestModeManager() {

		// With no application context yet, a saved true is ignored and the flag stays false, and
		// it is never reread later.
		if(CalendarApp.appContext != null) {
			SharedPreferences prefs = CalendarApp.appContext.getSharedPreferences("TEST_SETTING", Context.MODE_PRIVATE);
			testEnabled = prefs.getBoolean(enabledPrefKey, false);
		}

	}

	private static String unlockCode = "201720172017";

	private static String enabledPrefKey = "test_setting_is_test_enable";

	private boolean testEnabled = false;

	public void unlock(Context context, String code) {

		if(null == code) {
			return;
		}

		// Returning early when the flag is already on means the save and the toast happen only on
		// the first successful unlock.
		if(testEnabled) {
			return;
		}

		if(!matchesCode(code)) {
			return;
		}

		testEnabled = true;
		SharedPreferences prefs = context.getSharedPreferences("TEST_SETTING", Context.MODE_PRIVATE);

		prefs.edit().putBoolean(enabledPrefKey, testEnabled).commit();

		String text = "开启测试模式！";

		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}

	private boolean matchesCode(String code) {

		return code.equals(unlockCode);
	}

	public boolean isTestEnabled() {

		return testEnabled;
	}

	private Handler messageHandler;

	public void showMessage(Context context, int key, String values) {

		String message;
		// Example: key 5 with values null or "" gives "id: 5", and with "Go" it gives "id: 5
		// label: Go".
		if(TextUtils.isEmpty(values)) {
			message = "id: " + key;
		} else {
			message = "id: " + key + " label: " + values;
		}

		try {

			ensureHandler();
			messageHandler.sendMessage(messageHandler.obtainMessage(0, message));
		} catch(Exception e) {
			// 当前线程没有Looper时无法创建Handler，先准备Looper再重试
			Looper.prepare();
			ensureHandler();
			messageHandler.sendMessage(messageHandler.obtainMessage(0, message));
		}
	}

	private void ensureHandler() {

		if(messageHandler == null) {

			// This handler binds to the main Looper, so every toast is posted to the main thread
			// whichever thread calls showMessage.
			messageHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void dispatchMessage(Message msg) {
					Toast.makeText(CalendarApp.appContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}

			};
		}
	}

}
