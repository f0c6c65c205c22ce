/*
 * Starts an upload of stored records on the serial executor when Wi-Fi becomes available after a
 * broadcast without it.
 */
package com.dalneno.sdk.apm2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.ThreadUtil;

final class NetworkStateReceiver extends BroadcastReceiver {

    Context appContext;
    private boolean wasOnline;

    private boolean pending;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads Wi-Fi state through appContext, which must be set before the first broadcast.
        boolean isOnline = CommonUtil.isWifiConnected(appContext);
        if (isOnline && !wasOnline && !pending) {
            ThreadUtil.executeSerial(new Runnable() {
                @Override
                public void run() {
                    ApmHandler.uploadStoredInfos(appContext);
                }
            });
        }

        // Remembers this broadcast's Wi-Fi state, so the next broadcast uploads only on a change
        // from off to on.
        if (CommonUtil.isNetworkConnected(context)) {
            wasOnline = CommonUtil.isWifiConnected(appContext);
        } else {
            wasOnline = false;
        }

        pending = false;
    }
}
