// Stand-in for the Baidu mobads SDK's content (CPU) channel lookup: the content service is not reachable here, so a
// channel has no page URL and the listener gets an empty one.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CpuInfoManager {
    public interface UrlListener {
        void onUrl(String url);
    }

    public static void getCpuInfoUrl(Context context, String appId, int channelId, final UrlListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUrl("");
                }
            });
        }
    }
}
