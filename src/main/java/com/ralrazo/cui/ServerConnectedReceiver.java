/*
 * Handles the one-key set-up's connected broadcast, which CUIRouterImpl registers, by calling
 * AccessibilityKeyDownUtil.launchSettingsAndClean. Other actions are ignored, and any exception is
 * printed, not rethrown.
 */
package com.ralrazo.cui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.common.AccessibilityKeyDownUtil;

class ServerConnectedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ( (intent != null) && ("OneKeySetAdapter.ACTION_SERVER_CONNECTED".equals(intent.getAction()))) {
            try {
                AccessibilityKeyDownUtil.launchSettingsAndClean(context);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
