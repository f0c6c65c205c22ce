/*
 * Helpers for launching an activity so that failures do not propagate, showing a short toast from
 * a string resource, and checking whether a package is installed.
 */
package com.dalneno.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.common_list_view.R;

public class ActivityUtils {

	public static void startActivitySafely(Context context, Intent intent) {

        if (context == null) {
            return;
        }
        if (intent == null) {
            showToast(context, R.string.dockbar_null_intent);
            return;
        }
		// NEW_TASK lets the launch work from a non-activity context such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing target or a permission refusal shows the not-found toast and logs it, and any
		// other exception is only printed.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			showToast(context, R.string.activity_not_found);
			Log.e("CommonGlobal", "Unable to launch. intent=" + intent, ex);
		} catch(SecurityException ex) {
			showToast(context, R.string.activity_not_found);
			Log.e("CommonGlobal", ex.getMessage());
		} catch(Exception e) {
			e.printStackTrace();
		}
    }
	
	public static void showToast(final Context context, final int resId) {

        // Resource id 0 counts as no message, so nothing is shown.
        if (resId == 0) {
            return;
        }
        Toast.makeText(context, context.getText(resId), Toast.LENGTH_SHORT).show();
    }
	
	public static boolean isPackageInstalled(Context context, String packagename) {
		boolean result = false;
		try {
			// Any lookup failure, including an unknown name, leaves result false.
			context.getPackageManager().getPackageInfo(packagename, 0);
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
