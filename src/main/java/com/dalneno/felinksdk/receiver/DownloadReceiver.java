/*
 * Receives download broadcasts and does nothing with them; the class is marked deprecated.
 */
package com.dalneno.felinksdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载广播接收器
 */
@Deprecated
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
