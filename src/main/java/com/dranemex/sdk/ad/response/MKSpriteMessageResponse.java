/*
 * Wraps the list of sprite messages in the field avatar_messages.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteMessageResponse implements Serializable {

    public List<MKSpriteMessageItemResponse> avatar_messages;

}
