/*
 * Bridges web file-chooser requests to a shared file picker and back. Each chooseFile method
 * stores its callback in the field matching that callback's type, then opens the picker with
 * request code 998. handleFileResult must then receive that activity result. It hands the picked
 * Uri to one stored callback and clears all four fields. A second chooseFile call of the same kind
 * before a result overwrites the unanswered callback.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.jalveDex.CUIProxy;
import com.tencent.smtt.sdk.WebChromeClient;

public class WebUploadHelp {
    private ValueCallback<Uri> callBackLegcy;
    /**
     * Raw-typed callback; on success it is given a single Uri.
     */
    private ValueCallback uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Filled by the SDK WebChromeClient entry points; it is answered with file paths rather than
     * Uris.
     */
    private ValueCallback<String[]> mUploadCallbackNewSDK;

    public void chooseFileLegacy(Context context, ValueCallback<Uri> uploadMsg) {
        callBackLegcy = uploadMsg;
        launchFilePicker(context);
    }

    public void chooseFileAccept(Context context, ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        launchFilePicker(context);
    }

    public void chooseFileCapture(Context context, ValueCallback<Uri> uploadMsg,
                                  String acceptType, String capture) {
        callBackLegcy = uploadMsg;
        launchFilePicker(context);
    }

    /**
     * Always returns true; handleFileResult later answers the callback with a one-element array or
     * null.
     */
    public boolean chooseFileParams(Context context, ValueCallback<Uri[]> filePathCallback,
                                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        launchFilePicker(context);
        return true;
    }

    public void chooseFileParams(Context context, ValueCallback<String[]> uploadCallbackNewSDK, WebChromeClient.FileChooserParams fileChooserParamsNewSDK) {
        mUploadCallbackNewSDK = uploadCallbackNewSDK;
        launchFilePicker(context);
    }

    public void chooseFileWithType(Context context, ValueCallback<String[]> uploadCallbackNewSDK, String acceptType, boolean capture) {
        mUploadCallbackNewSDK = uploadCallbackNewSDK;
        launchFilePicker(context);
    }

    protected void launchFilePicker(Context context) {
        // 998 is the request code handleFileResult matches, so the two values must stay equal.
        CUIProxy.getRouter().openFilePicker(context, 998);
    }

    /**
     * Results with any other request code are ignored and leave the pending callbacks in place.
     */
    public void handleFileResult(int requestCode, Intent data) {
        if (requestCode == 998) {
            // A cancelled or empty pick answers null to the first non-null callback in the order
            // above-L, legacy, new-SDK, plain, then drops them all.
            if (data == null || data.getData() == null) {
                if (null != uploadMessageAboveL) {
                    uploadMessageAboveL.onReceiveValue(null);
                } else if (callBackLegcy != null) {
                    callBackLegcy.onReceiveValue(null);
                } else if (mUploadCallbackNewSDK != null) {
                    mUploadCallbackNewSDK.onReceiveValue(null);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessageAboveL = null;
                callBackLegcy = null;
                uploadMessage = null;
                mUploadCallbackNewSDK = null;
                return;
            }
            Uri uri = data.getData();
            // On success the order is above-L, legacy, plain, new-SDK. Only the first non-null
            // callback is answered; the rest are dropped unanswered.
            if (null != uploadMessageAboveL) {
                Uri[] results = new Uri[]{uri};
                uploadMessageAboveL.onReceiveValue(results);
            } else if (callBackLegcy != null) {
                callBackLegcy.onReceiveValue(uri);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
            } else if (mUploadCallbackNewSDK != null) {
                mUploadCallbackNewSDK.onReceiveValue(new String[]{uri.getPath()});
            }
            // Clearing every slot lets the next chooser request start from an empty state.
            uploadMessageAboveL = null;
            callBackLegcy = null;
            uploadMessage = null;
            mUploadCallbackNewSDK = null;
        }
    }
}
