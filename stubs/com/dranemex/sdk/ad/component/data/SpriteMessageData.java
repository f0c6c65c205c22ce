// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.data;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dranemex.sdk.ad.response.MKSpriteMessageItemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sprite's bubble messages (ads) and the native ad items bound to them, by message id.
 */
public class SpriteMessageData {

    public Map<String, NativeAdItem> nativeAdItems = new HashMap<>();

    private final List<MKSpriteMessageItemResponse> mMessages = new ArrayList<>();

    public List<MKSpriteMessageItemResponse> getAllMessages() {
        return mMessages;
    }

    /**
     * The messages whose type is the given bubble type.
     */
    public List<MKSpriteMessageItemResponse> getMessagesByType(int type) {
        List<MKSpriteMessageItemResponse> result = new ArrayList<>();
        for (MKSpriteMessageItemResponse message : mMessages) {
            if (String.valueOf(type).equals(message.type)) {
                result.add(message);
            }
        }
        return result;
    }
}
