/*
 * Wraps a list of animation items in the field spines.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteAnimationResponse implements Serializable {

    public List<MKSpriteAnimationItemResponse> spines;

}
