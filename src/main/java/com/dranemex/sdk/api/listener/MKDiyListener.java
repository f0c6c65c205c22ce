/*
 * DIY load and save results keyed by diyId with a success flag; MKEventMgr relays them.
 */
package com.dranemex.sdk.api.listener;

public interface MKDiyListener {

    void onLoadDiyDone(String diyId, boolean result);

    void onSaveDiyDone(String diyId, boolean result, String path);

}
