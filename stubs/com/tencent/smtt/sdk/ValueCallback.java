// Stand-in for the X5 web view's ValueCallback; it is the platform's android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
