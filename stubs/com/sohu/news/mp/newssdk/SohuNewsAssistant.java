// Stand-in for the Sohu news SDK's SohuNewsAssistant: the news plugin is not here, so no article view opens and
// no parameters ever arrive.
package com.sohu.news.mp.newssdk;

import android.content.Context;

public class SohuNewsAssistant {
    private static INewsSDKParam paramReceiver;

    public static void onApplicationStartForParamReceive(INewsSDKParam receiver) {
        paramReceiver = receiver;
    }

    /** Would open the article in the news plugin; without the plugin nothing opens. */
    public static void showArticle(Context context, String url) {
    }
}
