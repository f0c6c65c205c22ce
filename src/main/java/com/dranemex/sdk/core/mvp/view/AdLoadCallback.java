package com.dranemex.sdk.core.mvp.view;

import com.dranemex.sdk.ad.response.IAdResponse;

/**
 * An ad view hearing its ad request: the response type it reads and the ad loaded.
 */
public interface AdLoadCallback {

    Class<? extends IAdResponse> getResponseClass();

    void loadComplete(IAdResponse response);
}
