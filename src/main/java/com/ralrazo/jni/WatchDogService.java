package com.ralrazo.jni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Watchdog service: started by the main screen to keep the app's process around in the
 * background; the system restarts it when it is killed.
 */
public class WatchDogService extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, WatchDogService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
