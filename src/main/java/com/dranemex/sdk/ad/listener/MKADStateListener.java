/*
 * Callback pair reporting an ad load result object or an error message.
 */
package com.dranemex.sdk.ad.listener;

public interface MKADStateListener {

    void onADLoadComplete(Object result);

    void onADLoadError(String msg);

}
