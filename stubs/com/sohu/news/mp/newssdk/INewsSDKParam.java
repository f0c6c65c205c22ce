/* Stand-in for the Sohu news SDK (vendor code, not available): its plugin never starts, so it hands back no start parameters. */
package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

public interface INewsSDKParam {
    void onInited(Context context, Map<String, String> par);
}
