/*
 * Adapts the untyped data-load callback for a second set of action items: onComplete casts the
 * payload to a raw List for onItemsLoaded, which is empty.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteActionItemResponse;

import java.util.List;

final class SecondActionItemsLoadListener implements MKSpriteDataLoadListener {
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
