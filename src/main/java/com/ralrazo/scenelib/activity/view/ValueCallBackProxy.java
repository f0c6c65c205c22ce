package com.ralrazo.scenelib.activity.view;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * 回调代理
 */
public interface ValueCallBackProxy<T> extends ValueCallback<T> {

}
