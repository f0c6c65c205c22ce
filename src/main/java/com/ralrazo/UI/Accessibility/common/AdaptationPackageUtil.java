/*
 * Static helpers for device adaptation: checking whether an intent resolves to any activity,
 * reading the MIUI version property by reflection, and starting an activity while swallowing any
 * failure.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

public class AdaptationPackageUtil {
    public static boolean canHandleIntent(Context paramContext, Intent paramIntent)
    {
      // True when at least one activity resolves for the intent.
      return paramContext.getPackageManager().queryIntentActivities(paramIntent, 32).size() != 0;
    }

    public static String getMiuiVersionName()
    {
      String str = "unknow";
      try
      {
        // SystemProperties.get(key, default) is a hidden API, so it is called reflectively. The
        // result is concatenated into a string, and any reflection failure keeps the initial
        // value.
        str = "" + Class.forName("android.os.SystemProperties").getMethod("get", new Class[] { String.class, String.class }).invoke(null, new Object[] { "ro.miui.ui.version.name", "unkonw" });
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return str;
    }

    public static void startActivitySilently(Context paramContext, Intent paramIntent)
    {
      try
      {
        // Any exception, such as no matching activity, is swallowed, so callers get no signal of
        // failure.
        paramContext.startActivity(paramIntent);
        return;
      }
      catch (Exception localException)
      {
      }
    }
}
