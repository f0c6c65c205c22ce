/*
 * Runnable that opens LockTipOperationActivity with system-type extra 700. activity must be set
 * before run, because it is both the intent's context and the starter.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.activity.LockTipOperationActivity;
import com.ralrazo.UI.Accessibility.common.SystemUtil;

class LockTipLauncher implements Runnable {
    Activity activity;

    @Override
    public void run() {
        Intent intent = new Intent(activity, LockTipOperationActivity.class);
        intent.putExtra("MOBILE_PHONE_SYSTEM_TYPE", 700);
        SystemUtil.startActivitySafely(activity, intent);
    }
}
