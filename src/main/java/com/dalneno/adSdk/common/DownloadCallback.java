package com.dalneno.adSdk.common;

/**
 * Result of a download or click resolution. States used by the callers: 1 done (id;;;path),
 * 2 failed, 3 already downloaded (path), 4 queued (id), 5 already in the queue.
 */
public interface DownloadCallback<T> {
    void callback(int downloadState, T data);
}
