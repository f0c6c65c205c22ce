/*
 * Adapts the untyped data-load callback for animation items: onComplete casts the payload to a raw
 * List and hands it to onItemsLoaded, whose body is empty, as is onError's.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteAnimationItemResponse;

import java.util.List;

final class AnimationItemsLoadListener implements MKSpriteDataLoadListener {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Object o) {
        onItemsLoaded((List) o);
    }

    public void onItemsLoaded(List<MKSpriteAnimationItemResponse> list) {

    }
}
