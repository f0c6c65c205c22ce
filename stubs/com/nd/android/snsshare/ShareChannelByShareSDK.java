// Stand-in for a share channel (WeChat, QQ, Weibo ...) of the maker's share library
// (com.nd.android.snsshare), which no registry serves: the share services cannot be reached here,
// so nothing is shared and the callback is not called.
package com.nd.android.snsshare;

import android.content.Context;

public class ShareChannelByShareSDK {

    /** Told when a share has gone out. */
    public interface ShareCallback {
        void onShareDone();
    }

    public void share(ShareContent content, ShareCallback callback) {
    }

    /** Opens a WeChat mini program: there is no WeChat here. */
    public static void openMiniProgram(Context context, String userName, String path) {
    }
}
