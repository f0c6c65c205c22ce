/*
 * Device queries: the platform API level as an int, and whether an active network is both
 * available and connected.
 */
package com.dalneno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

	public static int getSdkVersion() {
		// Returns 7 if the SDK string cannot be parsed.
		int ret = 7;
		try {
			ret = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static synchronized boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo netStatus = manager.getActiveNetworkInfo();
                // All three checks must pass; a null context, no connectivity service or no active
                // network gives false.
                if ((netStatus != null) && netStatus.isAvailable() && netStatus.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }
	
}
