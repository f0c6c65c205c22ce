// Stand-in for the Sohu news SDK's INewsSDKParam: receives the SDK's parameters once it has started.
package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

public interface INewsSDKParam {
    void onInited(Context context, Map<String, String> params);
}
