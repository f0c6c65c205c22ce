/*
 * Wraps a list of emotion entries, reusing the action item type.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteEmotionsResponse implements Serializable {

    public List<MKSpriteActionItemResponse> emotions;

}
