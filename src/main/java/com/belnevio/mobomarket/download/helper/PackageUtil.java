/*
 * Launches the system installer for a downloaded APK, first aimed at the package installer app
 * and, if that throws, again with no target package.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FileProviderUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.io.File;

public class PackageUtil {

	/**
	 * 安装普通apk文件
	 * 
	 * @param context
	 * @param file
	 * @return 始终返回false
	 */
	public static boolean installApk(Context context, File file) {
		installApkSafely(context, file);
		return false;
	}

	public static void installApkSafely(Context context, File file) {
		// The analytics event is sent before either launch, so it is counted even when both fail;
		// a throw from the second launch reaches the caller.
		Analytics.submitEvent(CalendarApp.appContext, 600003);
		try {
			launchInstall(context, file, "com.android.packageinstaller");
		} catch (Exception e) {
			e.printStackTrace();
			launchInstall(context, file, null);
		}
	}

	public static void launchInstall(Context context, File file, String pkg) {
		Intent intent = createInstallIntent(context, file);
		if (null != intent && null != pkg) {
			intent.setPackage(pkg);
		}
		context.startActivity(intent);
	}

	public static Intent createInstallIntent(Context context, File file) {
		Intent intent;
		// This branch shares the file through FileProviderUtil's content URI with a read grant so
		// the installer can open it.
		if (ComfunHelp.isApiAbove24()) {
			Uri uri = FileProviderUtil.getFileUri(context, file);
			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		// NEW_TASK lets startActivity work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
