/*
 * Warms up the X5 web engine from QbSdk when the service is created. onCreate moves the work off
 * the main thread. There, initX5Environment runs first with preInitCallback, and preInit follows
 * only if the core is not yet initialized. onBind returns null, so the service cannot be bound.
 * The callback only logs.
 */
package com.ralrazo.scenelib.activity.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalveDex.CUIProxy;
import com.nd.calendar.util.ThreadUtil;
import com.tencent.smtt.sdk.QbSdk;

public class PreLoadX5Service extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                initX5Core();
                preInitWebCore();
            }
        });
    }

    private void initX5Core() {
        Log.e("xxx", "预加载中...");
        try {
            // Any Throwable from the SDK is reported through CUIProxy and printed, and
            // preInitWebCore still runs afterwards. preInitCallback is a field initializer, so it
            // is already set when this runs.
            QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
        } catch (Throwable e) {
            CUIProxy.getAppFunc().reportError(this, e);
            e.printStackTrace();
        }
    }

    private void preInitWebCore() {
        boolean inited = QbSdk.isTbsCoreInited();
        if (!inited) {
            // preinit只需要调用一次
            Log.e("xxx", "预加载中...preinitX5WebCore");
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean b) {
            Log.e("xxx", " onViewInitFinished is " + b);
        }

        @Override
        public void onCoreInitFinished() {
            Log.e("xxx", "预加载中...onCoreInitFinished");
        }
    };
}
