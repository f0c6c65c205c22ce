package com.dalneno.adSdk.common;

import android.content.Context;

/**
 * The advertising id (OAID). No OAID provider is in the app, so a new device snapshot starts
 * without one; RequestData.updateOAID fills it in when a provider reports it.
 */
public class OaidHelper {
    public static String getOaid(Context context) {
        return "";
    }
}
