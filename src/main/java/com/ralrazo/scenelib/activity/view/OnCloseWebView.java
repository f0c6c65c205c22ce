/*
 * BaseWebClient calls onClose after an .apk download has started.
 */
package com.ralrazo.scenelib.activity.view;

public interface OnCloseWebView {
    void onClose();
}
