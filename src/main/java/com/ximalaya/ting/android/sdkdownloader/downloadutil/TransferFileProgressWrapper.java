/*
 * Wraps a file-transfer listener so that progress, begin, success and fail are each delivered
 * through the download manager's task autoPost. The listener is held only through a SoftReference
 * and is looked up inside each posted Runnable, so a listener the garbage collector has cleared is
 * silently skipped at delivery time. Exceptions thrown by the listener are caught and printed.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.exception.TransferSavePathException;

import java.lang.ref.SoftReference;

/**
 * 文件迁移进度包装回调
 */
public class TransferFileProgressWrapper implements ITransferFileProgress {

    /**
     * A soft reference does not by itself keep the listener reachable, since it may be cleared
     * under memory pressure. The caller must also hold the listener for callbacks to be sure to
     * arrive.
     */
    private SoftReference<ITransferFileProgress> progress;

    public TransferFileProgressWrapper(ITransferFileProgress what) {
        // Unlike DoSomethingProgressWrapper, a null listener still yields a non-null reference.
        // Each call is therefore posted, and the null is found only when the Runnable runs.
        progress = new SoftReference<>(what);
    }

    @Override
    public void progress(final int cur, final int count, final Track track) {
        if (progress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reference is read when the task runs, not when it is posted, so a
                        // listener cleared in between receives nothing.
                        ITransferFileProgress transferFileProgress = progress.get();
                        if (transferFileProgress != null) {
                            transferFileProgress.progress(cur, count, track);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void begin() {
        if (progress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        ITransferFileProgress transferFileProgress = progress.get();
                        if (transferFileProgress != null) {
                            transferFileProgress.begin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void success() {
        if (progress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        ITransferFileProgress transferFileProgress = progress.get();
                        if (transferFileProgress != null) {
                            transferFileProgress.success();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void fail(final TransferSavePathException ex) {
        if (progress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        ITransferFileProgress transferFileProgress = progress.get();
                        if (transferFileProgress != null) {
                            transferFileProgress.fail(ex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
