/*
 * Starts activities, showing a toast instead of crashing when the intent is null or the start is
 * refused, and looks up the current process name.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrazo.UI.R;

public class IntentUtils {
    /**
     * 启动Intent
     */
    public static void startIntent(Context context, Intent intent) {
        // A request code of -1 means no result is wanted, so the start always goes through
        // Context.startActivity.
        startIntentForResult(context, intent, -1);
    }

    public static void startIntentForResult(Context context, Intent intent, int requestCode) {
        if (intent == null) {
            IntentUtils.showToast(context, R.string.dockbar_null_intent);
            return;
        }

        // NEW_TASK is added whenever the start will go through Context.startActivity, which a
        // non-Activity context needs in order to launch an activity.
        if (requestCode == -1 || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (requestCode != -1 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // Only these two exceptions become a toast; any other exception propagates to the
            // caller.
            showToast(context, R.string.activity_not_found);
        }
    }

    public static void showToast(Context context, int strResId) {
        // A zero resource id shows nothing.
        if (strResId != 0) {
            Toast.makeText(context, context.getText(strResId), Toast.LENGTH_SHORT).show();
        }
    }

    public static String getCurrentProcessName(Context context) {
        String processName = null;

        try {

            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Matches this process's pid against the running processes. Null is returned when no
            // entry matches or when any exception is thrown, including one caused by a null list.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

}
