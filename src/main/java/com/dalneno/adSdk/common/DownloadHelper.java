/*
 * Wraps the system DownloadManager to fetch files into the public external-storage directory
 * "dalneno/download" and reports each outcome as an integer code plus a string through
 * DownloadCallback. getInstance builds one shared helper and registers a completion receiver.
 * startDownload does one of three things: it reports a file that already exists, attaches to a
 * download already tracked in downloadInfos, or enqueues a new request and records it. When the
 * system broadcasts a completion, the receiver finds the matching DownloadInfo by id, reports the
 * file path or a failure, and drops the entry. release cancels tracked downloads, deletes the
 * directory, unregisters the receiver and clears the instance, so the next getInstance call builds
 * a fresh helper.
 */
package com.dalneno.adSdk.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {

    /**
     * Shared helper, created by getInstance and cleared by release.
     */
    public static DownloadHelper instance;
    /**
     * Downloads in flight. startDownload adds entries, and the receiver removes them once the
     * system reports them finished. Lookups use DownloadInfo.equals, so URLs that contain ".apk?"
     * and differ only after the '?' count as one download.
     */
    public List<DownloadInfo> downloadInfos = new ArrayList<>();
    /**
     * Held weakly so the helper does not keep the Context alive. startDownload refuses to enqueue
     * once the Context has been collected.
     */
    public WeakReference<Context> contextRef;
    public DownloadManager downloadManager;
    public DownloadManagerReceiver receiver;

    /**
     * Only fetches the system service. Registering the receiver and storing the context are done
     * by getInstance.
     */
    public DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Registers on the application context so the receiver is not tied to one Activity. The null
     * check stops repeated calls from registering twice.
     */
    public final void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new DownloadManagerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
            Log.e("xxxx", "registerReceiver");
        }
    }

    /**
     * Unregisters from the application context, the same one used for registration. Clearing the
     * field lets a later registerReceiver call register again.
     */
    public final void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            Log.e("xxxx", "unregisterReceiver");
        }
    }

    /**
     * The helper is built only on the first call, and later calls ignore their context argument.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
            instance.registerReceiver(context);
            instance.contextRef = new WeakReference<>(context);
        }
        return instance;
    }

    /**
     * Removing an id from DownloadManager cancels that download and deletes its file. The list
     * itself is left unchanged.
     */
    public void cancelAll() {
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                downloadManager.remove(info.getDownloadId());
            }
        }
    }

    /**
     * Downloads are cancelled before the directory is deleted, so the manager is no longer writing
     * into it. Any exception is printed and swallowed, so release does not throw.
     */
    public void release() {
        try {
            cancelAll();
            FileUtil2.deleteDirectory(Environment.getExternalStoragePublicDirectory("dalneno/download")
                    .getAbsolutePath());
            //取消广播注册
            if (contextRef != null && contextRef.get() != null) {
                unregisterReceiver(contextRef.get());
            }
            instance.contextRef = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form, with the system notification hidden.
     */
    public void startDownload(DownloadInfo info, DownloadCallback<String> callback) {
        startDownload(info, callback, false);
    }

    /**
     * Callback codes sent here: 3 with the path if the file already exists, 5 with an empty string
     * if an equal download is already tracked, 4 with the new id after enqueueing, and 2 if the
     * context is gone. The receiver later sends 1 or 2.
     */
    public void startDownload(DownloadInfo info, DownloadCallback<String> callback, boolean showNotification) {
        File file = new File(Environment.getExternalStoragePublicDirectory("dalneno/download"), info.getFileName());
        if (file.exists()) {
            //存在文件 直接返回文件路径
            callback.callback(3, file.getAbsolutePath());
            return;
        } else {
            if (!file.getParentFile().exists()) {//父目录不存在
                file.getParentFile().mkdirs();
            }
            // The existing id is copied into the caller's info so the caller can pass it to
            // queryProgress. The tracked entry takes the new callback, so only the latest caller
            // hears about completion.
            if (downloadInfos.contains(info)) {
                DownloadInfo infoExisted = downloadInfos.get(downloadInfos.indexOf(info));
                info.setDownloadId(infoExisted.getDownloadId());
                infoExisted.setCallback(callback);
                callback.callback(5, "");
            } else {
                // The entry is added before enqueueing and is removed again below if the context
                // has been collected.
                downloadInfos.add(info);
                String packageUrl = info.getDownloadUrl();
                if (contextRef.get() != null) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(packageUrl));
                    if (showNotification) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner();
                        }
                        if (!TextUtils.isEmpty(info.getRequestTitle())) {
                            request.setTitle(info.getRequestTitle());
                        }
                        request.setDescription(info.getDownloadUrl());
                        request.setVisibleInDownloadsUi(true);
                        if (info.getDownloadUrl().toLowerCase().contains(".apk")) {
                            request.setMimeType("application/vnd.android.package-archive");
                        }
                    } else {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    }
                    // This uses the same directory and file name that exists() checks above, so a
                    // finished file is found on the next call.
                    request.setDestinationInExternalPublicDir("dalneno/download", info.getFileName());
                    long downloadId = downloadManager.enqueue(request);
                    info.setDownloadId(downloadId);
                    info.setCallback(callback);
                    if (callback != null) {
                        callback.callback(4, String.valueOf(downloadId));
                    }
                } else {
                    downloadInfos.remove(info);
                    if (callback != null) {
                        callback.callback(2, "");
                    }
                }
            }
        }
    }

    /**
     * Returns {bytes downloaded, total bytes, status}. The defaults {-1, -1, 0} stay when no row
     * matches the id.
     */
    public int[] queryProgress(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Runs on every DOWNLOAD_COMPLETE broadcast, including downloads this helper did not start;
     * those match no entry and are ignored.
     */
    public class DownloadManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownloadId != -1) {
                DownloadInfo info = null;
                if (downloadInfos != null) {
                    for (DownloadInfo infoo : downloadInfos) {
                        if (infoo.getDownloadId() == completeDownloadId) {
                            info = infoo;
                        }
                    }
                }
                if (info == null) {
                    return;
                }
                DownloadCallback callback = null;
                try {
                    callback = info.getCallback();
                    // Success is reported only if the expected path exists as a regular file.
                    // Otherwise the callback gets code 2.
                    File file = new File(Environment.getExternalStoragePublicDirectory("dalneno/download"), info.getFileName());
                    if (file.exists() && file.isFile()) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                                // The success payload joins the id and the path with ";;;", for
                                // example "42;;;.../dalneno/download/<hash>.apk".
                                callback.callback(1, info.getDownloadId() + ";;;" + file.getAbsolutePath());
                            } else {
                                callback.callback(2, "");
                            }
                        }
                    } else if (callback != null) {
                        callback.callback(2, "");
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.callback(2, "");
                    }
                    e.printStackTrace();
                }
                // The entry is removed on every outcome, so a later startDownload for the same URL
                // finds the file or enqueues again.
                downloadInfos.remove(info);
            }
        }
    }


    public static class DownloadInfo implements Serializable {

        public final String downloadUrl;
        public String fileName;
        public long downloadId = -1;
        public DownloadCallback callback;
        public String requestTitle = "";

        public DownloadInfo(@NonNull String downloadUrl) {
            this.downloadUrl = downloadUrl;
            this.fileName = HashUtil.hash(downloadUrl.contains(".apk?") ? downloadUrl.substring(0, downloadUrl.indexOf("?")) : downloadUrl) + ".apk";
        }

        /**
         * Names the file the same way as the one-argument constructor. startDownload sets the
         * title on the request only when showNotification is true and the title is not empty.
         */
        public DownloadInfo(@NonNull String downloadUrl, String requestTitle) {
            this.downloadUrl = downloadUrl;
            this.fileName = HashUtil.hash(downloadUrl.contains(".apk?") ? downloadUrl.substring(0, downloadUrl.indexOf("?")) : downloadUrl) + ".apk";
            this.requestTitle = requestTitle;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public DownloadCallback getCallback() {
            return callback;
        }

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        public void setRequestTitle(String requestTitle) {
            this.requestTitle = requestTitle;
        }

        public String getRequestTitle() {

            return requestTitle;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || DownloadInfo.class != o.getClass()) return false;
            DownloadInfo that = (DownloadInfo) o;
            if (this.downloadUrl.contains(".apk?") && that.downloadUrl.contains(".apk?")) {
                return this.downloadUrl.substring(0, this.downloadUrl.indexOf("?")).equals(that.downloadUrl.substring(0, that.downloadUrl.indexOf("?")));
            } else {
                return this.downloadUrl.equals(that.downloadUrl);
            }
        }

        @Override
        public int hashCode() {
            return this.downloadUrl.hashCode();
        }
    }
}
