/*
 * Reports whether a process whose name equals the given string appears in the activity manager's
 * list of running app processes.
 */
package com.ralrazo.UI.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {
	public static boolean isProcessRunning(Context context, String pkg_name){
	    boolean isAppRunning = false;
	    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	    String pxpName;
	    for(ActivityManager.RunningAppProcessInfo appProcess : procInfos){
	       pxpName= appProcess.processName;
	       // Names are compared exactly, so a process named with a colon suffix after the package
	       // does not match the bare package name.
	       if(pxpName!=null&&pxpName.equals(pkg_name)){
	         isAppRunning = true;
	         break;
	       }
	    }
	   return isAppRunning;
	}
}
