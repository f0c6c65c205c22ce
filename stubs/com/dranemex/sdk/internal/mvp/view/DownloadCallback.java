// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.internal.mvp.view;

import com.dranemex.sdk.core.mvp.view.AdLoadCallback;

/**
 * An ad view that also hears when the ad's resource has been downloaded.
 */
public interface DownloadCallback extends AdLoadCallback {

    void downloadComplete(String filePath);
}
