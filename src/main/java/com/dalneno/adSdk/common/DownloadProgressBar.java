/*
 * A horizontal bar that polls DownloadHelper for one download id on the view's own message queue.
 * Each poll updates the maximum and the progress until the status is successful or failed. Setting
 * a new id restarts the polling, and detaching the view stops it.
 */
package com.dalneno.adSdk.common;

import android.app.DownloadManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Horizontal bar that follows one DownloadManager download (polled every half second). */
public class DownloadProgressBar extends ProgressBar {
    private long downloadId = -1;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // -1 means no download is set, so the chain ends.
            if (downloadId == -1) {
                return;
            }
            // bytes so far, total bytes, status
            int[] progress = DownloadHelper.getInstance(getContext()).queryProgress(downloadId);
            // While the total size is unknown (0), the bar is left as it is but polling goes on.
            if (progress[1] > 0) {
                setMax(progress[1]);
                setProgress(Math.max(0, progress[0]));
            }
            // Pending, running and paused all poll again after 500 ms.
            if (progress[2] != DownloadManager.STATUS_SUCCESSFUL && progress[2] != DownloadManager.STATUS_FAILED) {
                postDelayed(this, 500);
            }
        }
    };

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
        // Removing first keeps a single poll chain when the id changes mid-download.
        removeCallbacks(poll);
        post(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
