package com.nd.calendar.url;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * One GET of a JSON api url, run on a background thread; the answer reaches the callback on the
 * main thread (success false and a null root when the request or the parsing fails).
 */
public class RequestClient {

    public interface ResponseCallback {
        void onResponse(boolean success, JSONObject root);
    }

    private final Context context;
    private final UrlParams params;

    private RequestClient(Context context, UrlParams params) {
        this.context = context;
        this.params = params;
    }

    /** The url with params added to its query, plus the common parameters. */
    public static RequestClient create(Context context, String url, Map<String, String> params) {
        UrlParams up = new UrlParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    up.put(entry.getKey(), java.net.URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    up.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return new RequestClient(context, up);
    }

    public static RequestClient getJson(Context context, String url) {
        return create(context, url, null);
    }

    public void request(final ResponseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = params.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                JSONObject root = null;
                if (new NetworkUtil(context).requestGet(url, sb) == NetworkUtil.RESULT_SUCCESS) {
                    try {
                        root = new JSONObject(sb.toString());
                    } catch (Exception e) {
                        root = null;
                    }
                }
                final JSONObject result = root;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(result != null, result);
                        }
                    }
                });
            }
        }, "RequestClient").start();
    }
}
