// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.core.mvp.view;

import com.dranemex.sdk.ad.response.IAdResponse;

/**
 * An ad view hearing its ad request: the response type it reads and the ad loaded.
 */
public interface AdLoadCallback {

    Class<? extends IAdResponse> getResponseClass();

    void loadComplete(IAdResponse response);
}
