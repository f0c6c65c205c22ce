/*
 * Set through IWebView.setToggledFullscreenCallback; receives the new fullscreen state.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 全屏回调接口
 */
public interface ToggledFullscreenCallback {

	void onToggledFullscreen(boolean fullscreen);

}
