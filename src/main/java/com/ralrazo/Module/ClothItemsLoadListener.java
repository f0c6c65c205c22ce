/*
 * Adapts the untyped data-load callback for cloth items: onComplete casts the payload to a raw
 * List for onItemsLoaded, and onItemsLoaded and onError are both empty.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteClothItemResponse;

import java.util.List;

final class ClothItemsLoadListener implements MKSpriteDataLoadListener {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Object o) {
        onItemsLoaded((List) o);
    }

    public void onItemsLoaded(List<MKSpriteClothItemResponse> list) {

    }
}
