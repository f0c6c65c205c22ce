/*
 * Sends debug lines to the Android log, prefixed with the calling method's name, but only while
 * the static debugEnabled flag is true.
 */
package com.ralrazo.UI.provider.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

	private static final String logFile = Environment
			.getExternalStorageDirectory().getPath() + "/devuser_debug_log.txt";

	private static boolean debugEnabled = false;

	private static String logTag = "devuser";

	 public static void debug(String tag, String msg)
	 {
	        if (debugEnabled)
	        {
	            // index 3 is the caller of this method
	            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
	            // The caller's name is joined to msg with nothing between them, so onCreate and
	            // "start" log as "onCreatestart".
	            String callerName = stacks[3].getMethodName();
	            printLog(Log.INFO, tag, callerName+""+msg);
	        }
	  }

	    public static int printLog(int logLevel, String logTag, String logString)
	    {
	        String finalStr = logString;
	        // TextUtils.isEmpty is also true for null, so a null message is logged as an empty
	        // string.
	        if (TextUtils.isEmpty(logString))
	        {
	            finalStr = "";
	        }
	        return Log.println(logLevel, logTag, finalStr);
	    }

}
