package com.dranemex.sdk.internal.mvp.view;

import com.dranemex.sdk.core.mvp.view.AdLoadCallback;

/**
 * An ad view that also hears when the ad's file is in the local cache.
 */
public interface ADLoadListener extends AdLoadCallback {

    void loadFileComplete(String path);
}
