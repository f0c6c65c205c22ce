/*
 * Starts activities with user-visible feedback on failure, shows toasts from string resources, and
 * looks up the current process name. startActivitySafely passes -1, which means a plain
 * startActivity. A missing activity or a permission error becomes a toast instead of an exception.
 */
package com.ralrazo.UI.Accessibility.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;

import java.util.Iterator;

public class SystemUtil
{
  public static void startActivitySafely(Context paramContext, Intent paramIntent)
  {
    startActivityWithResult(paramContext, paramIntent, -1);
  }

  public static void startActivityWithResult(Context paramContext, Intent paramIntent, int paramInt)
  {
    if (paramIntent == null) {
      showToast(paramContext, R.string.dockbar_null_intent);
      return;
    }
    // NEW_TASK is added to the caller's intent object itself, even when it goes to
    // startActivityForResult.
    paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      // A request code is only used when the context is an activity; with any other context the
      // code is dropped and a plain start is made.
      if ((paramInt != -1) && ((paramContext instanceof Activity))) {
        ((Activity)paramContext).startActivityForResult(paramIntent, paramInt);
        return;
      }
      paramContext.startActivity(paramIntent);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      showToast(paramContext, R.string.activity_not_found);
    }
    catch (SecurityException localSecurityException)
    {
      showToast(paramContext, R.string.activity_not_found);
    }
  }

  public static void showToast(Context paramContext, int paramInt) {
    // A resource id of 0 shows nothing.
    if (paramInt != 0) {
      ToastUtil.makeText(paramContext, paramContext.getText(paramInt), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Matches this process id against the running-process list. It returns null when no entry
   * matches or any call fails, including a null list from the system.
   */
  public static String getCurrentProcessName(Context paramContext) {
    try {
      int i = android.os.Process.myPid();
      ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);
      Iterator<ActivityManager.RunningAppProcessInfo> localIterator = localActivityManager.getRunningAppProcesses().iterator();
      while (localIterator.hasNext()) {
        ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = localIterator.next();
        if (localRunningAppProcessInfo.pid == i) {
          return localRunningAppProcessInfo.processName;
        }
      }
      return null;
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return null;
    }
  }
}
