/*
 * Download callbacks keyed by an int id: start, fractional progress, completion with save path,
 * and error.
 */
package com.dranemex.sdk.ad.listener;

public interface MKDownloadListener {

    void onStart(int id, String url);

    void onProcess(int id, String url, float process);

    void onComplete(int id, String url, String savePath);

    void onError(int id, String msg);

}
