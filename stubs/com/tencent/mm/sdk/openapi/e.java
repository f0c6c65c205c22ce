// Stand-in for the old WeChat SDK's API interface under its obfuscated name (as the share screen calls it).
package com.tencent.mm.sdk.openapi;

public interface e {
    /** Whether the WeChat app is there to share to. */
    boolean a();

    /** Registers the app id with WeChat. */
    boolean a(String appId);
}
