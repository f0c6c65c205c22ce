// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dranemex.sdk.ad.widget.MKWindowADWebView;

/**
 * Carries out an ad's click action: a web address opens in the ad's web window, any other link
 * goes to the app that handles it.
 */
public class AdActionLauncher {

    public static void launch(MKWindowADWebView webView, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.startsWith("http://") || action.startsWith("https://")) {
            webView.show(action);
        } else {
            open(webView.getContext(), action);
        }
    }

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils2.error(AdActionLauncher.class, "no app for " + url);
        }
    }
}
