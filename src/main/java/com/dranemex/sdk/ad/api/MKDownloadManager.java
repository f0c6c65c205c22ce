/*
 * Downloads a file once per cache key. download looks the key up in ObjectCache: a cached path is
 * reported to the listener at once; otherwise a DownloadRequestTask is pushed whose tag is a JSON
 * string holding the request code and the key. Download events return as tasks through onProcess,
 * and only those whose tag is in mDownloadHistory reach the listener. On completion the tag is
 * dropped, the file path is cached under the key, and the listener gets the path.
 */
package com.dranemex.sdk.ad.api;

import android.text.TextUtils;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.TaskProcessor;
import com.dranemex.sdk.ad.component.task.DownloadCompleteTask;
import com.dranemex.sdk.ad.component.task.DownloadErrorTask;
import com.dranemex.sdk.ad.component.task.DownloadProgressTask;
import com.dranemex.sdk.ad.component.task.DownloadRequestTask;
import com.dranemex.sdk.ad.component.task.DownloadStartTask;
import com.dranemex.sdk.ad.listener.MKDownloadListener;
import com.dranemex.sdk.util.LogUtils2;
import com.dranemex.sdk.util.ObjectCache;
import com.dranemex.sdk.util.UrlUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MKDownloadManager extends TaskProcessor {

    private static final String INTENT_REQUEST_CODE = "requestCode";
    private static final String INTENT_DOWNLOAD_KEY = "defaultKey";
    private MKDownloadListener mListener;
    /**
     * Tags of downloads this instance started. A tag's presence is what marks an incoming event as
     * belonging here.
     */
    private Set<String> mDownloadHistory;

    /**
     * downloadKey is the ObjectCache key and downloadPath is the URL. If either is empty, the
     * method returns without any callback.
     */
    public void download(int code, String downloadKey, String downloadPath) {
        if (TextUtils.isEmpty(downloadPath) || TextUtils.isEmpty(downloadKey)) {
            return;
        }
        try {
            Object tempCache = ObjectCache.get(downloadKey);
            String path;
            // A missing or non-String cache value counts as not cached.
            if (tempCache instanceof String) {
                path = String.valueOf(tempCache);
                // An empty cached path also triggers a new download.
                if (TextUtils.isEmpty(path)) {
                    DownloadRequestTask task = new DownloadRequestTask();
                    task.url = downloadPath;
                    task.tag = applyDownloadTag(code, downloadKey);
                    mDownloadHistory.add(task.tag);
                    DraneMexSDK.getSDK().pushTask(task);
                } else {
                    if (mListener != null) {
                        // On a cache hit, onStart and then onComplete run synchronously, with the
                        // URL as key. No task is pushed and nothing is added to the history.
                        mListener.onStart(code, downloadPath);
                        mListener.onComplete(code, downloadPath, path);
                    }
                }
            } else {
                DownloadRequestTask task = new DownloadRequestTask();
                task.url = downloadPath;
                task.tag = applyDownloadTag(code, downloadKey);
                mDownloadHistory.add(task.tag);
                DraneMexSDK.getSDK().pushTask(task);
            }
        } catch (IOException e) {
            e.printStackTrace();
            requestDownload(code, downloadKey, downloadPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            requestDownload(code, downloadKey, downloadPath);
        }
    }

    private void requestDownload(int code, String downloadKey, String downloadPath) {
        DownloadRequestTask task = new DownloadRequestTask();
        task.url = downloadPath;
        task.tag = applyDownloadTag(code, downloadKey);
        mDownloadHistory.add(task.tag);
        DraneMexSDK.getSDK().pushTask(task);
    }

    /**
     * Returns an empty string when the key is not cached or the cache read fails.
     */
    public String getFilePath(String downloadKey) {
        try {
            Object tempCache = ObjectCache.get(downloadKey);
            String path;
            if (tempCache instanceof String) {
                path = String.valueOf(tempCache);
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    public void setDownloadListener(MKDownloadListener listener) {
        mListener = listener;
    }

    /**
     * For example, code 6 and key "k" give a JSON string holding requestCode 6 and defaultKey "k".
     * Equal code and key always give an equal tag, so two requests for them share one history
     * entry.
     */
    private String applyDownloadTag(int code, String downloadKey) {
        String tag = "";
        JSONObject object = new JSONObject();
        try {
            object.put(INTENT_REQUEST_CODE, code);
            object.put(INTENT_DOWNLOAD_KEY, downloadKey);
            tag = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tag;

    }
    /**
     * Returns -1 when the tag lacks a code or cannot be parsed. -1 is also the code used by the
     * key-only download overloads.
     */
    private int getRequestCode(String tag) {
        try {
            JSONObject obj = new JSONObject(tag);
            if (!obj.isNull(INTENT_REQUEST_CODE)) {
                return obj.getInt(INTENT_REQUEST_CODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private boolean isSelf(String tag) {
        // A null or empty tag never matches.
        if (!TextUtils.isEmpty(tag)) {
            Iterator<String> iterator = mDownloadHistory.iterator();
            while (iterator.hasNext()) {
                if (tag.equals(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }
    private String getDownloadKey(String tag) {
        try {
            JSONObject obj = new JSONObject(tag);
            if (!obj.isNull(INTENT_DOWNLOAD_KEY)) {
                return obj.getString(INTENT_DOWNLOAD_KEY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the tag has no key or cannot be parsed.
        return "";
    }
    public MKDownloadManager() {
        mDownloadHistory = new HashSet<>();
    }
    public void download(String downloadKey, String downloadPath) {
        // Uses -1 as the code, so listener callbacks for this download report code -1.
        download(-1, downloadKey, downloadPath);
    }

    public void download(int code, String downloadPath) {
        if (!TextUtils.isEmpty(downloadPath)) {
            // The key is derived from the URL, so the same URL always maps to the same cache
            // entry.
            String defaultKey = UrlUtil.toCacheKey(downloadPath);
            download(code, defaultKey, downloadPath);
        }
    }

    public void download(String downloadPath) {
        if (!TextUtils.isEmpty(downloadPath)) {
            String defaultKey = UrlUtil.toCacheKey(downloadPath);
            download(defaultKey, downloadPath);
        }
    }
    @Override
    public boolean onProcess(IBaseTask task) {
        if (mListener == null) {
            // With no listener, every event is skipped and TaskProcessor's onProcess is not
            // called.
            return false;
        }
        if (task instanceof DownloadStartTask) {
            DownloadStartTask startTask = (DownloadStartTask)task;
            if (isSelf(startTask.tag)) {
                mListener.onStart(getRequestCode(startTask.tag), startTask.url);
            }
        } else if (task instanceof DownloadProgressTask) {
            DownloadProgressTask processTask = (DownloadProgressTask)task;
            if (isSelf(processTask.tag)) {
                mListener.onProcess(getRequestCode(processTask.tag), processTask.url, processTask.progress);
            }
        } else if (task instanceof DownloadCompleteTask) {
            DownloadCompleteTask completeTask = (DownloadCompleteTask)task;
            if (isSelf(completeTask.tag)) {
                LogUtils2.log(MKDownloadManager.class, "DownloadManager isSelf true, tag = " + completeTask.tag);
                // The tag is removed only on completion. After an error it stays in the history,
                // so later events with that tag are still forwarded.
                mDownloadHistory.remove(completeTask.tag);
                // The path is cached before the listener runs, so the next download with this key
                // is answered from the cache.
                ObjectCache.put(getDownloadKey(completeTask.tag), completeTask.filePath);
                mListener.onComplete(getRequestCode(completeTask.tag), completeTask.url, completeTask.filePath);
            } else {
                LogUtils2.log(MKDownloadManager.class, "DownloadManager not self tag = " + completeTask.tag);
            }
        } else if (task instanceof DownloadErrorTask) {
            DownloadErrorTask errorTask = (DownloadErrorTask)task;
            if (isSelf(errorTask.tag)) {
                LogUtils2.log(MKDownloadManager.class, "DownloadManager error isSelf true, tag = " + errorTask.tag);
                mListener.onError(getRequestCode(errorTask.tag), errorTask.url);
            } else {
                LogUtils2.log(MKDownloadManager.class, "DownloadManager error not self tag = " + errorTask.tag);
            }
        }

        // After the events are handled here, the return value comes from TaskProcessor's
        // onProcess.
        return super.onProcess(task);
    }
}
