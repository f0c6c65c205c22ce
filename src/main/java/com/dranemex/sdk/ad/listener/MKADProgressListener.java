/*
 * Single-method callback interface whose onFinish takes no arguments.
 */
package com.dranemex.sdk.ad.listener;

public interface MKADProgressListener {

    void onFinish();

}
