/*
 * Wraps a progress listener so that each begin, success and fail call is handed to the download
 * manager's task autoPost as a Runnable rather than called directly. A null listener makes every
 * method a no-op. Any exception the listener throws is caught and printed, so it never reaches
 * whatever runs the posted task.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.exception.BaseRuntimeException;

/**
 * 通过任务管理器的 autoPost 派发监听器回调
 *
 * @param <T> 异常类型
 */
public class DoSomethingProgressWrapper<T extends BaseRuntimeException> implements IDoSomethingProgress<T> {
    /**
     * Held as a raw type, so the generic exception type is applied only when the field is copied
     * into a typed local inside each Runnable.
     */
    private IDoSomethingProgress doSomethingProgress;

    public DoSomethingProgressWrapper(IDoSomethingProgress what) {
        doSomethingProgress = what;
    }

    @Override
    public void begin() {
        if (doSomethingProgress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        IDoSomethingProgress<T> progress = doSomethingProgress;
                        if (progress != null) {
                            progress.begin();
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
        if (doSomethingProgress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        IDoSomethingProgress<T> progress = doSomethingProgress;
                        if (progress != null) {
                            progress.success();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void fail(final T ex) {
        if (doSomethingProgress != null) {
            XmDownloadManager.getInstance().task().autoPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        IDoSomethingProgress<T> progress = doSomethingProgress;
                        if (progress != null) {
                            progress.fail(ex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
