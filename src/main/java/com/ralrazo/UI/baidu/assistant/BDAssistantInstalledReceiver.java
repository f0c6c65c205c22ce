package com.ralrazo.UI.baidu.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BaiduAssistantManager.downloadAssistant. When the downloaded assistant
 * (com.baidu.appsearch) is installed, stops listening and opens it on this app's update.
 */
public class BDAssistantInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null
                || !"com.baidu.appsearch".equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        BaiduAssistantManager manager = BaiduAssistantManager.getInstance(context);
        manager.unregisterInstallReceiver();
        manager.launchAssistant();
    }
}
