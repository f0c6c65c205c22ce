/* Stand-in for the Huawei HMS Agent kit (vendor code, not available): no HMS push service on this device. */
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
