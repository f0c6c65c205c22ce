/*
 * Sends every web file-chooser request to one picker activity and returns its result to the
 * waiting callback. Each choose method stores the caller's callback in the field that matches its
 * type, then launches the picker with request code 998. Later, handleActivityResult passes the
 * picked Uri to the stored callback in the form that callback takes, or passes null when nothing
 * came back, and then clears all four fields. The host activity must pass its results to
 * handleActivityResult, either directly or through X5WebView.onFileChooserResult.
 */
package com.ralrazo.scenelib.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.ralrazo.scenelib.activity.PostPhotoActivity;
import com.tencent.smtt.sdk.WebChromeClient;

public class FileChooserHandler {

    private ValueCallback<Uri> uriCallback;

    private ValueCallback<Uri[]> uriArrayCallback;

    private ValueCallback<String[]> stringArrayCallback;

    private ValueCallback legacyCallback;

    public void chooseFile(Context context, ValueCallback<Uri> callback) {
        uriCallback = callback;
        launchPicker(context);
    }

    public void chooseFileWithAccept(Context context, ValueCallback<String[]> callback, String acceptType, boolean captrue) {
        stringArrayCallback = callback;
        launchPicker(context);
    }

    public void chooseFileArray(Context context, ValueCallback<String[]> callback, WebChromeClient.FileChooserParams params) {
        stringArrayCallback = callback;
        launchPicker(context);
    }

    public void chooseFileWithType(Context context, ValueCallback callback, String acceptType) {
        legacyCallback = callback;
        launchPicker(context);
    }

    public void chooseFileWithTypes(Context context, ValueCallback<Uri> callback, String acceptType, String captrue) {
        uriCallback = callback;
        launchPicker(context);
    }

    public boolean chooseFileWithParams(Context context, ValueCallback<Uri[]> callback, android.webkit.WebChromeClient.FileChooserParams params) {
        uriArrayCallback = callback;
        launchPicker(context);
        return true;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException; the
     * result arrives in that activity's onActivityResult.
     */
    protected void launchPicker(Context context) {
        Intent intent = new Intent(context, PostPhotoActivity.class);
        ((Activity) context).startActivityForResult(intent, 998);
    }

    public void handleActivityResult(int requestCode, Intent result) {
        // Results with any other request code are ignored and leave the stored callbacks in place.
        if (requestCode == 998) {
            Boolean process = false;
            if (result != null && result.getData() != null) {
                process = true;
                Uri uri = result.getData();
                if (uriArrayCallback != null) {
                    uriArrayCallback.onReceiveValue(new Uri[]{uri});
                } else if (uriCallback != null) {
                    uriCallback.onReceiveValue(uri);
                } else if (null != legacyCallback) {
                    legacyCallback.onReceiveValue(uri);
                } else if (null != stringArrayCallback) {
                    stringArrayCallback.onReceiveValue(new String[]{uri.getPath()});
                }

            }
            // When nothing was picked or the picker was cancelled, the stored callback still gets
            // null, so the page's pending chooser request is answered.
            if (!process) {
                if (uriArrayCallback != null) {
                    uriArrayCallback.onReceiveValue(null);
                } else if (uriCallback != null) {
                    uriCallback.onReceiveValue(null);
                } else if (null != stringArrayCallback) {
                    stringArrayCallback.onReceiveValue(null);
                } else if (null != legacyCallback) {
                    legacyCallback.onReceiveValue(null);
                }
            }
            uriArrayCallback = null;
            uriCallback = null;
            legacyCallback = null;
            stringArrayCallback = null;
        }
    }

}
