/*
 * Registers an InstallReceiver for package-added broadcasts for as long as the service is alive
 * and unregisters it in onDestroy; binding is not offered.
 */
package com.dalneno.felinksdk.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class ReceiveService extends Service {

    public InstallReceiver installReceiver;

    @Override
    public void onCreate() {
        if(installReceiver == null){
            installReceiver = new InstallReceiver();
        }
        // Package-added intents carry a package: data URI, so the filter needs this scheme to
        // match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        //注册应用安装广播接收器
        this.registerReceiver(installReceiver, filter);
        Log.e("xxx", "registerReceiver!!");
    }

    @Override
    public void onDestroy() {
        // Only unregisters when a receiver exists, which onCreate always ensures.
        if (installReceiver != null) {
            Log.e("xxx", "on unregisterReceiver");
            //销毁服务的时候取消广播接收器
            unregisterReceiver(installReceiver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }
}
