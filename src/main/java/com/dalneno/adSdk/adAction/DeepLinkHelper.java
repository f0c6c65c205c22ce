package com.dalneno.adSdk.adAction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeepLinkHelper {
    /** Opens the ad's deep link in the app that handles it; false when none does. */
    public static boolean openDeepLink(Context context, String deepLink) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
