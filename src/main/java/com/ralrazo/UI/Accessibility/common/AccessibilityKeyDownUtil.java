/*
 * Opens the settings screen and then starts the recent-apps sequence in CleanLockProcess. It
 * returns true only when both calls were issued without an exception.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;
import com.ralrazo.UI.setting.UISettingAty;
import com.nd.rj.common.util.ComfunHelp;

public class AccessibilityKeyDownUtil {
	public static boolean launchSettingsAndClean(Context paramContext) {
		boolean bool = false;
		// Needs ComfunHelp.isApiAtLeast16() to be true and a live MyAccessibility instance;
		// otherwise nothing starts and false is returned.
		if (ComfunHelp.isApiAtLeast16() && MyAccessibility.instance != null)
		{
			try
			{
				Intent localIntent = new Intent(paramContext, UISettingAty.class);
				// NEW_TASK is required because the context passed in may not be an activity.
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				paramContext.startActivity(localIntent);
				CleanLockProcess.getInstance().cleanLock(paramContext);
				bool = true;
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
		return bool;
	}
}
