/*
 * Static wrappers around the news SDK: initNewsSdk registers the nested parameter receiver at
 * startup, and openNewsArticle shows an article by URL. When the SDK reports that it is
 * initialized, the receiver copies the "p1" entry of its map into the app config under the same
 * key.
 */
package com.ralrazo.Module;

import android.content.Context;

import com.nd.calendar.common.ConfigHelper;
import com.sohu.news.mp.newssdk.INewsSDKParam;
import com.sohu.news.mp.newssdk.SohuNewsAssistant;

import java.util.Map;

/**
 * 搜狐新闻SDK
 */

public class SohuModule {


    public static void initNewsSdk() {
        SohuNewsAssistant.onApplicationStartForParamReceive(new SohuNewsParam());
    }

    public static void openNewsArticle(Context context, String url) {
        SohuNewsAssistant.showArticle(context, url);
    }

    public static class SohuNewsParam implements INewsSDKParam {
        @Override
        public void onInited(Context context, Map<String, String> par) {
            String getP1 = par.get("p1");
            ConfigHelper.getInstance(context).putString("p1", getP1);
        }
    }

}
