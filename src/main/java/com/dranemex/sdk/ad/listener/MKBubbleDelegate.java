/*
 * Callback pair for a sprite message item: a click that returns a boolean, and a preview.
 */
package com.dranemex.sdk.ad.listener;

import com.dranemex.sdk.ad.response.MKSpriteMessageItemResponse;

public interface MKBubbleDelegate {

    boolean onClick(MKSpriteMessageItemResponse message);

    void onPreview(MKSpriteMessageItemResponse message);

}
