/* Stand-in for the Huawei HMS Agent kit (vendor code, not available): no HMS push service on this device. */
package com.huawei.android.hms.agent.push;

public final class GetTokenApi {
    /** The push token last received (the service delivers it by broadcast). */
    public static String a;

    private GetTokenApi() {
    }
}
