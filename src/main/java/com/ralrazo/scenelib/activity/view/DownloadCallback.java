/*
 * Receives the start of a download as four strings and one long value.
 */
package com.ralrazo.scenelib.activity.view;

public interface DownloadCallback {

    void onDownloadStart(String s, String s1, String s2, String s3, long l);
}
