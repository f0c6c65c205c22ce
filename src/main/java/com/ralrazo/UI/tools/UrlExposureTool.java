package com.ralrazo.UI.tools;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exposure and click reports that are plain addresses: each one is requested once, in the
 * background, and the answer is dropped.
 */
public class UrlExposureTool {

    /**
     * Click report addresses of the almanac tool groups: [group][slot], slots 0-7 are the tools
     * and slot 8 the group's "more" link. The addresses are not known here, so every slot is
     * empty and such a click sends nothing.
     */
    public static final String[][] exposureUrls = new String[4][9];

    static {
        for (String[] group : exposureUrls) {
            java.util.Arrays.fill(group, "");
        }
    }

    private static OkHttpClient client;

    /** Requests url in the background; an empty address is ignored. */
    public static void exposeUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        synchronized (UrlExposureTool.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
