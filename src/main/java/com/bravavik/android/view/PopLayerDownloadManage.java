/*
 * Manages one advertised app download for a pop layer shown in a WebView: it downloads the APK
 * with OkDownload, opens the system installer, then reports progress and install results to the
 * page by calling `TAHandler` JavaScript functions. `getInstance` stores the context, WebView and
 * slot id in static fields that every later callback reads. `getAppInfo` fetches the target
 * package name in the background, and `toOpenApp` falls back to reading it from the downloaded
 * APK. `dealCommonDownload` first tries to launch or install what is already present, and only
 * otherwise starts the download. Once the installer opens, a scheduled poller in `checkTask` waits
 * for the host app to return to the foreground, then reports whether the package got installed.
 */
package com.bravavik.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseAppUtil;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.base.util.FoxBaseFileUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.video.bean.FoxPackageBaen;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A single shared instance whose context, WebView, slot id and URL live in static fields, so every
 * `getInstance` call redirects callbacks of the existing instance to the latest WebView.
 */
public class PopLayerDownloadManage {
    /**
     * Robust hot-patch hook. When it is non-null, each method first passes its arguments to
     * `PatchProxy`; if the proxy reports `isSupported`, its result replaces the method body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Declared volatile so the double-checked locking in `getInstance` never hands another thread
     * a partly constructed instance.
     */
    private static volatile PopLayerDownloadManage mInstance = null;

    /**
     * Read by `callDownload` and `downloadCompleted`, which only touch the page when this is an
     * `Activity` and the WebView is non-null. Replaced on every `getInstance` call and nulled by
     * `destroy`.
     */
    private static Context mContext = null;
    private static WebView mWebview = null;
    private DownloadTask mDownloadTask;

    /**
     * URL of the most recent `dealCommonDownload` call. `toOpenApp` uses its MD5 to locate the
     * finished APK file.
     */
    private static String mDownloadUrl;
    /**
     * Package of the advertised app. It is filled by the `getAppInfo` response, or parsed from the
     * local APK by `GetApkInfo`. `toOpenApp` reads it to launch the app, and `checkTask` reads it
     * to decide between the installed and cancelled results.
     */
    private FoxPackageBaen mFoxPackageBaen;

    /**
     * Single-thread poller started by `openFile` and stopped by `checkTask`. Only one poller
     * exists at a time, because `openFile` shuts down any previous one first.
     */
    private ScheduledExecutorService checkInstalled;
    /**
     * Order id from the last `getAppInfo` call.
     */
    private String mOrderId;

    /**
     * Pop layer interface type
     */
    public static final int TYPE = 157;


    /**
     * Values for the `type` argument of `callDownload`: download while bytes are flowing, install
     * once the file is complete.
     */
    public static final int SUB_TYPE_DOWNLOAD = 0;
    public static final int SUB_TYPE_INSTALL = 1;


    /**
     * Status codes sent to the page. `STATUS_DOWNLOADING` yields `downloadProgress` percentages;
     * every other code is passed as-is to `downloadCompleted`.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_COMPLETE = 2;
    public static final int STATUS_INSTALL_COMPLETE = 3;
    public static final int STATUS_INSTALL_CANCLE = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    private static String mSlotId;

    /**
     * Returns the shared instance, creating it lazily, and rebinds the context, WebView and slot
     * id on every call.
     */
    public static PopLayerDownloadManage getInstance(Context context, WebView webView, String slotId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, webView, slotId}, null, changeQuickRedirect, true, 2103, new Class[]{Context.class, WebView.class, String.class}, PopLayerDownloadManage.class);
            if (proxy.isSupported) {
                return (PopLayerDownloadManage) proxy.result;
            }
        }
        // First check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (PopLayerDownloadManage.class) {
                if (mInstance == null) {
                    mInstance = new PopLayerDownloadManage();
                }
            }
        }
        // Runs even when the instance already existed, so the latest caller's WebView receives all
        // later progress and result callbacks.
        init(context, webView, slotId);

        return mInstance;
    }

    private static void init(Context context, WebView webView, String slotId) {
        mContext = context;
        mWebview = webView;
        mSlotId = slotId;
    }

    private PopLayerDownloadManage() {
    }

    /**
     * Asynchronously loads the advertised app's package info for `orderId`. The result only lands
     * in `mFoxPackageBaen` when the response arrives, so a download started earlier must rely on
     * the APK-parsing fallback.
     */
    public void getAppInfo(String orderId) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 2104, new Class[]{String.class}, Void.TYPE).isSupported) {
            mOrderId = orderId;
            // The order id is appended directly to the info URL with no separator or encoding.
            OkGo.<String>get(FoxBaseUrl.BASE_SDK_URL_GG_INFO + orderId)
                    .execute(new StringCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Response<String> response) {
                            if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2113, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // A null response, an empty body, or a body that parses to null
                                // all leave the package info null, so stale data from an earlier
                                // order is never kept.
                                if (response != null && !FoxBaseCommonUtils.isEmpty(response.body())) {
                                    FoxPackageBaen tmPackageBaen = FoxGsonUtil.GsonToBean(response.body(), FoxPackageBaen.class);
                                    if (tmPackageBaen != null) {
                                        mFoxPackageBaen = tmPackageBaen;
                                    } else {
                                        mFoxPackageBaen = null;
                                    }
                                } else {
                                    mFoxPackageBaen = null;
                                }

                            } catch (Exception e) {
                                // Any parse exception also clears the package info, so later
                                // checks fall back to reading the downloaded APK.
                                mFoxPackageBaen = null;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2114, new Class[]{Response.class}, Void.TYPE).isSupported) {
                                // A failed request clears the package info after the base
                                // callback's own error handling runs.
                                super.onError(response);
                                mFoxPackageBaen = null;
                            }
                        }
                    });
        }

    }


    /**
     * Downloads the apk with breakpoint resume support, or opens/installs it if already present.
     */
    public void dealCommonDownload(final String downloadUrl) {
        // Entry point for the page's download action; an empty URL does nothing. It first tries to
        // reuse existing work. If the app is installed it is launched and status 3 is reported; if
        // a finished APK exists the installer opens and status 2 is reported. Only when neither
        // applies, so `toInstallApp` returned -1, does it start or resume the download.
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 2105, new Class[]{String.class}, Void.TYPE).isSupported) {
            try {
                if (!FoxBaseCommonUtils.isEmpty(downloadUrl)) {
                    mDownloadUrl = downloadUrl;
                    int toInstallApp = toInstallApp(downloadUrl);
                    if (toInstallApp != -1) {
                        downloadCompleted(toInstallApp);
                    } else {
                        // Saves to the "tm" download folder as MD5(url) plus ".apk". Because the
                        // name depends only on the URL, repeated calls for the same URL resume the
                        // same breakpoint file.
                        mDownloadTask = new DownloadTask.Builder(downloadUrl, FoxBaseCommonUtils.getDownLoadPath("tm"), FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + ".apk")
                                // the minimal interval millisecond for callback progress
                                .setMinIntervalMillisCallbackProcess(30)
                                // ignore the same task has already completed in the past.
                                .setPassIfAlreadyCompleted(false)
                                // set auto callback to UI thread.
                                .setAutoCallbackToUIThread(true)
                                // set connection count
                                .setConnectionCount(3)
                                .setMinIntervalMillisCallbackProcess(300)
                                .build();
                        // Tags the task with the URL's MD5 under key 1.
                        mDownloadTask.addTag(1, FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl));
                        // Skips enqueuing when the same task is already running, so repeated taps
                        // do not start duplicate downloads or attach a second listener.
                        if (StatusUtil.getStatus(mDownloadTask) != StatusUtil.Status.RUNNING) {
                            // A one-element array so the anonymous listener can update the running
                            // byte total, since captured locals must be effectively final.
                            final long[] increaseBytes = {0L};
                            mDownloadTask.enqueue(new DownloadListener() {
                                                           public static ChangeQuickRedirect changeQuickRedirect;

                                                           @Override
                                                           public void taskStart(@NonNull DownloadTask task) {
                                                               if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 2115, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
                                                                   // Sends 0 and 0 so `callDownload` posts an initial
                                                                   // progress of '0' to the page.
                                                                   callDownload(downloadUrl, 0, 0, STATUS_DOWNLOADING, SUB_TYPE_DOWNLOAD);
                                                               }
                                                           }

                                                           @Override
                                                           public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                                                           }

                                                           @Override
                                                           public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                                                           }

                                                           @Override
                                                           public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                                                           }

                                                           @Override
                                                           public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
                                                               // On resume, seeds the counter with the bytes
                                                               // already on disk, so progress continues from, say,
                                                               // 40% instead of restarting at zero.
                                                               increaseBytes[0] = info.getTotalOffset();

                                                           }

                                                           @Override
                                                           public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                                                           }

                                                           @Override
                                                           public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                                                           }

                                                           @Override
                                                           public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                                                           }

                                                           @Override
                                                           public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes1) {
                                                               if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{task, new Integer(blockIndex), new Long(increaseBytes1)}, this, changeQuickRedirect, false, 2116, new Class[]{DownloadTask.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                                                                   try {
                                                                       // Current breakpoint info supplies the total length.
                                                                       // While it is unknown, 0 is passed, and
                                                                       // `callDownload` then posts nothing for this chunk.
                                                                       BreakpointInfo info = StatusUtil.getCurrentInfo(task);
                                                                       increaseBytes[0] += increaseBytes1;
                                                                       callDownload(downloadUrl, increaseBytes[0], (info != null && info.getTotalLength() > 0) ? info.getTotalLength() : 0, STATUS_DOWNLOADING, SUB_TYPE_DOWNLOAD);
                                                                   } catch (Exception ignore) {
                                                                   }
                                                               }
                                                           }

                                                           @Override
                                                           public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                                                           }

                                                           @Override
                                                           public void taskEnd(@NonNull DownloadTask task1, @NonNull EndCause cause, @Nullable Exception realCause) {
                                                               if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{task1, cause, realCause}, this, changeQuickRedirect, false, 2117, new Class[]{DownloadTask.class, EndCause.class, Exception.class}, Void.TYPE).isSupported) {
                                                                   try {
                                                                       // Resets the counter, so a later run of the same
                                                                       // listener does not add onto a stale total.
                                                                       increaseBytes[0] = 0;
                                                                       if (task1 != null) {
                                                                           task1.cancel();
                                                                       }
                                                                       if (cause != null) {
                                                                           // Only error and completed causes are reported to
                                                                           // the page; any other end cause sends nothing.
                                                                           if (cause.name().contains(EndCause.ERROR.name())) {
                                                                               callDownload(downloadUrl, 0, 0, STATUS_DOWNLOAD_ERROR, SUB_TYPE_DOWNLOAD);
                                                                           } else if (cause.name().contains(EndCause.COMPLETED.name())) {
                                                                               // Passing 100 and 100 with a non-downloading status
                                                                               // routes `callDownload` to `downloadCompleted('2')`.
                                                                               callDownload(downloadUrl, 100, 100, STATUS_DOWNLOAD_COMPLETE, SUB_TYPE_INSTALL);
                                                                               File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + ".apk");
                                                                               if (file != null &&
                                                                                       file.exists()) {
                                                                                   // Renames the finished file to MD5(url) plus
                                                                                   // "tm.apk". Only that name is treated as a complete
                                                                                   // download by `toInstallApp` and `toOpenApp`, so a
                                                                                   // partial ".apk" file is never offered for install.
                                                                                   if (FoxBaseFileUtils.rename(file, FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + "tm.apk")) {
                                                                                       File file2 = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + "tm.apk");
                                                                                       if (file2 != null && file2.exists()) {
                                                                                           openFile(FoxBaseUtils.getApp(), file2);
                                                                                       }
                                                                                   } else {
                                                                                       // If the rename fails, the installer is still opened
                                                                                       // on the file under its original name.
                                                                                       openFile(FoxBaseUtils.getApp(), file);
                                                                                   }
                                                                               }
                                                                           }
                                                                       }
                                                                   } catch (Exception ignore) {
                                                                   }
                                                               }
                                                           }
                                                       }
                            );
                        }
                    }
                }
            } catch (Exception e) {
                // Errors in building or enqueuing the task are only printed; the page receives no
                // status for them.
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the last URL passed to `dealCommonDownload`, or null before any call.
     */
    public static String getDownloadUrl() {

        return mDownloadUrl;
    }

    /**
     * Drops the static context and WebView, so later download or poller callbacks skip their page
     * updates. It leaves the instance, package info and poller untouched.
     */
    public static void destroy() {
        mContext = null;
        mWebview = null;
    }

    /**
     * Launches the advertised app if it is already installed and returns whether it did. When no
     * package name is known yet, it is read from the renamed APK of the current `mDownloadUrl`.
     */
    private boolean toOpenApp() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2106, new Class[0], Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }

        boolean isOpenApp = false;
        // Fallback used when `getAppInfo` has not answered or failed. It can only succeed after a
        // completed and renamed download exists.
        if (mFoxPackageBaen == null || FoxBaseCommonUtils.isEmpty(mFoxPackageBaen.getPackageName())) {
            File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(mDownloadUrl) + "tm.apk");
            if (file != null &&
                    file.exists()) {
                mFoxPackageBaen = GetApkInfo(mContext, file.getAbsolutePath());
            }
        }
        // The installed check and the launch both use the SDK's own context, not `mContext`.
        if (mFoxPackageBaen != null &&
                !FoxBaseCommonUtils.isEmpty(mFoxPackageBaen.getPackageName()) &&
                FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mFoxPackageBaen.getPackageName())) {
            isOpenApp = true;
            FoxBaseAppUtil.openOtherApp(FoxSDK.getContext(), mFoxPackageBaen.getPackageName());
        }
        return isOpenApp;
    }

    /**
     * Chooses the shortcut before any download starts. It returns 3 after launching an installed
     * app, 2 after opening the installer on an existing "tm.apk" file, and -1 when neither
     * applies. Exceptions are swallowed and also yield -1.
     */
    private int toInstallApp(String downloadUrl) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 2107, new Class[]{String.class}, Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        int status = -1;
        try {

            boolean isOpenApp = toOpenApp();
            if (isOpenApp) {
                status = STATUS_INSTALL_COMPLETE;
            } else {
                // Needs a bound context. After `destroy`, a finished APK is not reopened here and
                // the caller falls through to downloading.
                if (mContext != null &&
                        !FoxBaseCommonUtils.isEmpty(downloadUrl)) {
                    File file = FoxBaseCommonUtils.checkFileExit("tm", FoxBaseEncryptUtils.encryptMD5ToString(downloadUrl) + "tm.apk");
                    if (file != null &&
                            file.exists()) {
                        openFile(mContext, file);
                        status = STATUS_DOWNLOAD_COMPLETE;
                    }
                }
            }


        } catch (Exception e) {
        }

        return status;
    }

    /**
     * Turns download events into page JavaScript on the UI thread, and does nothing unless the
     * context is an `Activity` with a live WebView. For `STATUS_DOWNLOADING` it posts a
     * percentage. Any other status is posted as a `downloadCompleted` code.
     */
    private void callDownload(String downloadUrl, final long downloadSize, final long totalSize, final int status, final int type) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{downloadUrl, new Long(downloadSize), new Long(totalSize), new Integer(status), new Integer(type)}, this, changeQuickRedirect, false, 2108, new Class[]{String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            try {


                if (status == STATUS_DOWNLOADING) {
                    // The exact 0/0 pair from `taskStart` posts '0'. Other progress values fall
                    // through to the range check below.
                    if (downloadSize == 0 && totalSize == 0) {
                        if ((mContext instanceof Activity) && mWebview != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2118, new Class[0], Void.TYPE).isSupported) {
                                        mWebview.loadUrl("javascript:TAHandler.downloadProgress('0');");
                                    }
                                }
                            });

                        }
                    }
                    // Requires both sizes to be known and the downloaded count not to exceed the
                    // total. Anything else, such as an unknown total, posts nothing.
                    if (downloadSize > 0 && totalSize > 0 && downloadSize <= totalSize) {
                        // Multiplies before dividing so integer division keeps precision. For
                        // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, which is
                        // sent as '25'.
                        final int finalProgress = (int) (((downloadSize * 100) / totalSize));
                        if ((mContext instanceof Activity) && mWebview != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2119, new Class[0], Void.TYPE).isSupported) {
                                        mWebview.loadUrl(String.format("javascript:TAHandler.downloadProgress('%d');", finalProgress));
                                    }
                                }
                            });

                        }
                    }
                } else {
                    // Non-downloading statuses (2, 3, 4 or 5) go straight to
                    // `TAHandler.downloadCompleted` with the numeric code.
                    if ((mContext instanceof Activity) && mWebview != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2120, new Class[0], Void.TYPE).isSupported) {
                                    mWebview.loadUrl(String.format("javascript:TAHandler.downloadCompleted('%d');", status));
                                }
                            }
                        });

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the system package installer for `file`, then begins polling for the user's return. A
     * null context does nothing, and any failure while building or starting the intent is
     * swallowed.
     */
    private void openFile(Context applicationContext, File file) {

        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{applicationContext, file}, this, changeQuickRedirect, false, 2109, new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {

            final Runnable runnable = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2121, new Class[0], Void.TYPE).isSupported) {
                        checkTask();
                    }
                }
            };

            if (applicationContext != null) {
                try {
                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);
                    // Before Android N a plain file Uri is used. From N on, a file Uri passed to
                    // another app is rejected, so a FileProvider content Uri with a read grant is
                    // used instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    } else {
                        /**
                         * 参数二:AndroidManifest.xml中定义provider的authorities，其中包名在代码中动态获取
                         **/
                        Uri uri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".foxbasefileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // Needed because the context may be the application context, for example from
                    // `FoxBaseUtils.getApp()`, and starting an activity outside an activity
                    // requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(intent);

                    // Ensures `checkTask` knows which package to test, by reading it from the APK
                    // when the info request gave nothing.
                    if (mFoxPackageBaen == null || FoxBaseCommonUtils.isEmpty(mFoxPackageBaen.getPackageName())) {
                        mFoxPackageBaen = GetApkInfo(applicationContext, file.getAbsolutePath());
                    }
                    // Stops any poller from an earlier install attempt, so only one `checkTask`
                    // loop runs.
                    if (checkInstalled != null) {
                        checkInstalled.shutdownNow();
                    }
                    checkInstalled = Executors.newSingleThreadScheduledExecutor();
                    // First check after 2 seconds, giving the installer time to come to the front,
                    // then every 500 ms on the poller thread.
                    checkInstalled.scheduleAtFixedRate(runnable, 2000, 500, TimeUnit.MILLISECONDS);

                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Runs on the poller thread. While the host app is in the background (the installer is
     * showing), it does nothing. Once the host is in the foreground again, it stops polling and
     * reports 3 if the package is now installed, or 4 otherwise.
     */
    private void checkTask() {

        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2110, new Class[0], Void.TYPE).isSupported) {

            if (!FoxBaseCommonUtils.isBackground(FoxSDK.getContext())) {
                checkInstalled.shutdownNow();
                checkInstalled = null;
                // With no known package, polling still stops but no result is sent to the page.
                if (mFoxPackageBaen != null) {
                    if (FoxBaseAppUtil.isAppInstall(FoxSDK.getContext(), mFoxPackageBaen.getPackageName())) {
                        downloadCompleted(STATUS_INSTALL_COMPLETE);
                    } else {
                        downloadCompleted(STATUS_INSTALL_CANCLE);
                    }
                }

            }
        }


    }

    /**
     * Posts `TAHandler.downloadCompleted` with the status code on the UI thread, so it is safe to
     * call from the poller or download threads. It is skipped when no `Activity` or WebView is
     * bound.
     */
    @SuppressLint("DefaultLocale")
    private void downloadCompleted(final int statusCode) {

        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{new Integer(statusCode)}, this, changeQuickRedirect, false, 2111, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if ((mContext instanceof Activity) && mWebview != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2122, new Class[0], Void.TYPE).isSupported) {
                            mWebview.loadUrl(String.format("javascript:TAHandler.downloadCompleted('%d');", statusCode));
                        }
                    }
                });

            }
        }
    }

    /**
     * Parses the APK at `path` through the package manager and returns a bean holding only its
     * package name.
     */
    private FoxPackageBaen GetApkInfo(Context context, String path) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, path}, this, changeQuickRedirect, false, 2112, new Class[]{Context.class, String.class}, FoxPackageBaen.class);
            if (proxy.isSupported) {
                return (FoxPackageBaen) proxy.result;
            }
        }

        FoxPackageBaen tmPackageBaen = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        // A missing or unparsable archive yields null, which callers treat the same as unknown
        // package info.
        if (packageInfo != null) {
            tmPackageBaen = new FoxPackageBaen();
            tmPackageBaen.setPackageName(packageInfo.applicationInfo.packageName);
        }
        return tmPackageBaen;
    }

}
