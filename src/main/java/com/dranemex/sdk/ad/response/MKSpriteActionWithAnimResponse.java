/*
 * Wraps a list of action-with-animation items in the field spines. It is not Serializable.
 */
package com.dranemex.sdk.ad.response;

import java.util.List;

public class MKSpriteActionWithAnimResponse {

    public List<MKSpriteActionWithAnimItemResponse> spines;

}
