/*
 * Wraps a list of action entries in the field named actions.
 */
package com.dranemex.sdk.ad.response;

import java.io.Serializable;
import java.util.List;

public class MKSpriteActionResponse implements Serializable {

    public List<MKSpriteActionItemResponse> actions;

}
