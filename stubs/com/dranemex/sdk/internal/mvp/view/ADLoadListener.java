// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.internal.mvp.view;

import com.dranemex.sdk.core.mvp.view.AdLoadCallback;

/**
 * An ad view that also hears when the ad's file is in the local cache.
 */
public interface ADLoadListener extends AdLoadCallback {

    void loadFileComplete(String path);
}
