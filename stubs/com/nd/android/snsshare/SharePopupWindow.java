// Stand-in for the share popup of the maker's share library (com.nd.android.snsshare), which no
// registry serves: it keeps what the caller hands it (the link or content, the share-item listener,
// the screenshot source) and shares nothing.
package com.nd.android.snsshare;

import android.graphics.Bitmap;
import android.view.View;

public class SharePopupWindow {

    /** Gives the picture to share when the popup asks for it. */
    public interface ScreenshotProvider {
        Bitmap getScreenshot();
    }

    public ScreenshotProvider screenshotProvider;
    private final View anchor;
    private final String url;
    private View.OnClickListener shareItemClickListener;

    private SharePopupWindow(View anchor, String url) {
        this.anchor = anchor;
        this.url = url;
    }

    private ShareContent content;

    /** The popup for sharing content, placed at anchor. */
    public static SharePopupWindow show(View anchor, ShareContent content) {
        SharePopupWindow window = new SharePopupWindow(anchor, content.linkUrl);
        window.content = content;
        return window;
    }

    /** The popup for sharing the page of an action url, placed at anchor. */
    public static SharePopupWindow showActionUrl(View anchor, String actionUrl) {
        return new SharePopupWindow(anchor, actionUrl);
    }

    /** The popup for sharing url, placed at anchor. */
    public static SharePopupWindow show(View anchor, String url) {
        return new SharePopupWindow(anchor, url);
    }

    public void setOnShareItemClickListener(View.OnClickListener listener) {
        this.shareItemClickListener = listener;
    }
}
