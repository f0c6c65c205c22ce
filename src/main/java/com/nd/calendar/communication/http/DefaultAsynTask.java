package com.nd.calendar.communication.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * GETs one url on a background thread and hands its JSON answer to the callback on the main
 * thread; isSuccess is false when the request or the parsing fails (ret is then null).
 */
public class DefaultAsynTask {

    public interface AsynTaskCallback {
        void onResult(boolean isSuccess, JSONObject ret);
    }

    private final Context context;
    private final String url;

    public DefaultAsynTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static DefaultAsynTask create(Context context, String url) {
        return new DefaultAsynTask(context, url);
    }

    public void start(final AsynTaskCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                StringBuffer sb = new StringBuffer();
                if (new HttpToolKit(context).doGet(url, sb) == HttpToolKit.RESULT_SUCCESS) {
                    try {
                        json = new JSONObject(sb.toString());
                    } catch (Exception e) {
                        json = null;
                    }
                }
                final JSONObject ret = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(ret != null, ret);
                        }
                    }
                });
            }
        }, "DefaultAsynTask").start();
    }
}
