// Stand-in for the outside update SDK's download listener (see UpdateSdk).
package com.nd.android.update;

public interface DownloadListener {
    void onDownloadStart(long totalSize);

    void onDownloadSuccess();

    void onDownloadFailed();

    void onDownloadProgress(long downloadedSize, long totalSize);

    void onInstallStart();

    void onInstallEnd();
}
