/*
 * Runs on the main looper and turns download result codes into the owner's notification updates,
 * listener progress and the install step. The owner field must be set before any message arrives.
 * What 0 builds the install intent from the owner's target file, what 1 marks failure and what 2
 * forwards a percentage.
 */
package com.nd.android.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrazo.UI.CalendarApp;
import com.belnevio.mobomarket.download.helper.PackageUtil;

class DownloadHandler extends Handler {
	DownloadModule owner;

	DownloadHandler() {
		// Bound to the main looper, so notification and activity calls run on the UI thread
		// whichever thread sends.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 构造安装意图
			Intent installIntent = PackageUtil.createInstallIntent(
					CalendarApp.appContext, owner.targetFile);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Replaces the owner's main-activity intent, so tapping the finished notification also
			// opens the installer.
			owner.contentPendingIntent = PendingIntent.getActivity(owner.context, 0,
					installIntent, PendingIntent.FLAG_IMMUTABLE);
			owner.finishNotification(true, owner.contentPendingIntent);
			// 开始安装
			owner.context.startActivity(installIntent);
			break;
		// arg1 carries a 0 to 100 percentage.
		case 2:
			owner.notifyProgress(msg.arg1);
			break;
		case 1:
			owner.finishNotification(false, null);
			break;
		default:
			break;
		}
	}
}
