package com.ralrazo.ComFun;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Restores the app's own components that were disabled (CommonUI.showRestoreDialog, "恢复").
 */
public class RootManager {

	public RootManager(Context context) {
	}

	/** Sets each disabled receiver of the app back to its manifest state. */
	public void promptTransfer(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
			if (info.receivers == null) {
				return;
			}
			for (ActivityInfo receiver : info.receivers) {
				ComponentName component = new ComponentName(context.getPackageName(), receiver.name);
				if (pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
							PackageManager.DONT_KILL_APP);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
