/*
 * Reports the device's current network as one of four int codes, read from ConnectivityManager's
 * active network, and names each code with a short string for reports.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrazo.UI.CalendarApp;

/**
 * The kind of network the device uses now, for reports.
 */
public class NetUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_OTHER = 3;

    public static int getNetState() {
        // Reads the application context from CalendarApp.appContext, so that field must be set
        // before this is called.
        ConnectivityManager cm = (ConnectivityManager) CalendarApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                // Any other transport type, such as ethernet or bluetooth, is grouped as other.
                return NET_OTHER;
        }
    }

    public static String getNetStateName(int state) {
        switch (state) {
            case NET_WIFI:
                return "wifi";
            case NET_MOBILE:
                return "mobile";
            case NET_OTHER:
                return "other";
            // NET_NONE and any unknown code both give "none".
            default:
                return "none";
        }
    }
}
