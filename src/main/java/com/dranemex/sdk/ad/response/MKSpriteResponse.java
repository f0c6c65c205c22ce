/*
 * Wraps the list of sprite avatars in the field avatars.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteResponse implements Serializable {

    public List<MKSpriteItemResponse> avatars;

}
