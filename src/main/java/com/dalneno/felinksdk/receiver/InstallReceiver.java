package com.dalneno.felinksdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalneno.adSdk.adAction.InstallReporter;

/** Package-added broadcasts (registered by ReceiveService): reports the install of an ad's app. */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // DalnenoAdPlatform.install saved the downloaded apk's package name as the record's path
            InstallReporter.onApkInstallCompleted(context, intent.getData().getSchemeSpecificPart());
        }
    }
}
