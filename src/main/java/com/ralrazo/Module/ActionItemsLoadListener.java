/*
 * Adapts the sprite library's untyped load callback: onComplete casts the payload to a raw List
 * and passes it to onItemsLoaded, which, like onError, does nothing.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteActionItemResponse;

import java.util.List;

final class ActionItemsLoadListener implements MKSpriteDataLoadListener {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Object o) {
        onItemsLoaded((List) o);
    }

    public void onItemsLoaded(List<MKSpriteActionItemResponse> list) {

    }
}
