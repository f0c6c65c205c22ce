// Stand-in for the share popup of the maker's share library (com.nd.android.snsshare), which no
// registry serves: its share channels (WeChat, QQ, Weibo ...) cannot be reached here, so the popup
// hands the share on to the system share sheet (a chooser over ACTION_SEND) with the text and link
// it was given; the picture stays out (no file provider). The caller sets the share-item listener
// and the screenshot source after show returns, so the sheet opens on the next turn of the main
// looper and tells the listener first, as a tap on a share item would.
package com.nd.android.snsshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
        return window.open();
    }

    /** The popup for sharing the page of an action url, placed at anchor. */
    public static SharePopupWindow showActionUrl(View anchor, String actionUrl) {
        return new SharePopupWindow(anchor, actionUrl).open();
    }

    /** The popup for sharing url, placed at anchor. */
    public static SharePopupWindow show(View anchor, String url) {
        return new SharePopupWindow(anchor, url).open();
    }

    public void setOnShareItemClickListener(View.OnClickListener listener) {
        this.shareItemClickListener = listener;
    }

    private SharePopupWindow open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shareToSystem();
            }
        });
        return this;
    }

    private void shareToSystem() {
        if (shareItemClickListener != null) {
            shareItemClickListener.onClick(anchor);
        }
        StringBuilder text = new StringBuilder();
        if (content != null && !TextUtils.isEmpty(content.text)) {
            text.append(content.text);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(text.length() > 0 ? " " : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        if (content != null && !TextUtils.isEmpty(content.title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        }
        Context context = anchor.getContext();
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
