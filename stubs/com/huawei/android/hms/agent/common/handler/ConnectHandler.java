/* Stand-in for the Huawei HMS Agent kit (vendor code, not available): no HMS push service on this device. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
