/* Stand-in for the Sohu news SDK (vendor code, not available): its plugin never starts, so it hands back no start parameters. */
package com.sohu.news.mp.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SohuNewsAssistant {
    private static INewsSDKParam paramReceiver;

    /** Kept for when the SDK has started; without the SDK it never is called. */
    public static void onApplicationStartForParamReceive(INewsSDKParam receiver) {
        paramReceiver = receiver;
    }

    /** Without the news plugin the article opens in the browser. */
    public static void showArticle(Context context, String link) {
        if (context == null || link == null || link.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
