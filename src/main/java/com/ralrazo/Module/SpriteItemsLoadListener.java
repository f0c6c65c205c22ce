/*
 * Adapts the untyped data-load callback for sprite items: onComplete casts the payload to a raw
 * List for onItemsLoaded, which is empty.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteItemResponse;

import java.util.List;

final class SpriteItemsLoadListener implements MKSpriteDataLoadListener {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Object o) {
        onItemsLoaded((List) o);
    }

    public void onItemsLoaded(List<MKSpriteItemResponse> list) {

    }
}
