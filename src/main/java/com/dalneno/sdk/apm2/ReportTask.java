/*
 * Queues an upload of stored records on the serial executor and saves the current time as the last
 * request time only when that upload returns true.
 */
package com.dalneno.sdk.apm2;

import android.content.Context;

import com.dalneno.sdk.common.ThreadUtil;

final class ReportTask implements Runnable {
    Context appContext;

    @Override
    public void run() {
        ThreadUtil.executeSerial(new Runnable() {
            @Override
            public void run() {
                if (ApmHandler.uploadStoredInfos(appContext)) {
                    ApmHandler.saveRequestTime(appContext, System.currentTimeMillis());
                }
            }
        });
    }
}
