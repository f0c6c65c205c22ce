// Stand-in for the old WeChat SDK's WXAPIFactory: WeChat sign-in and share are not available here; the API only
// knows whether the WeChat app is installed and sends nothing to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatApi(context);
    }

    static class WeChatApi implements IWXAPI, e {
        private final Context context;

        WeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(SendAuth.Req req) {
            return false;
        }

        @Override
        public boolean a() {
            return isWXAppInstalled();
        }

        @Override
        public boolean a(String appId) {
            return registerApp(appId);
        }
    }
}
