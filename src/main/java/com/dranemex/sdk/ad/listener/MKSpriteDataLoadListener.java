/*
 * Generic load callback: a typed result on success, or a bare error.
 */
package com.dranemex.sdk.ad.listener;

public interface MKSpriteDataLoadListener<T> {

    void onComplete(T result);

    void onError();

}
