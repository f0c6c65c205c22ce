// Stand-in for the channel factory of the maker's share library (com.nd.android.snsshare), which no
// registry serves: every channel is a ShareChannelByShareSDK stand-in that shares nothing.
package com.nd.android.snsshare;

import android.content.Context;

public class ShareChannelFactory {

    public static void init(Context context) {
    }

    public static ShareChannelByShareSDK createWechatChannel(Context context) {
        return new ShareChannelByShareSDK();
    }

    public static ShareChannelByShareSDK createWechatMomentsChannel(Context context) {
        return new ShareChannelByShareSDK();
    }

    public static ShareChannelByShareSDK createQQChannel(Context context) {
        return new ShareChannelByShareSDK();
    }

    public static ShareChannelByShareSDK createQZoneChannel(Context context) {
        return new ShareChannelByShareSDK();
    }

    public static ShareChannelByShareSDK createSinaWeiboChannel(Context context) {
        return new ShareChannelByShareSDK();
    }
}
