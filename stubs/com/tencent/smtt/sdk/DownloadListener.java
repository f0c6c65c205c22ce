// Stand-in for the X5 web view's DownloadListener; it is the platform's android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
