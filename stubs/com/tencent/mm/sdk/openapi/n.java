// Stand-in for the old WeChat SDK's API factory under its obfuscated name (as the share screen calls it).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {
    public static e a(Context context, String appId, boolean checkSignature) {
        return new WXAPIFactory.WeChatApi(context);
    }
}
