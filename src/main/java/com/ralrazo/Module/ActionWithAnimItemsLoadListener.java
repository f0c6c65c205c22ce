/*
 * Adapts the untyped data-load callback for action-with-animation items: onComplete casts the
 * payload to a raw List for onItemsLoaded, while onItemsLoaded and onError are empty.
 */
package com.ralrazo.Module;

import com.dranemex.sdk.ad.listener.MKSpriteDataLoadListener;
import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;

import java.util.List;

final class ActionWithAnimItemsLoadListener implements MKSpriteDataLoadListener {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Object o) {
        onItemsLoaded((List) o);
    }

    public void onItemsLoaded(List<MKSpriteActionWithAnimItemResponse> list) {

    }
}
