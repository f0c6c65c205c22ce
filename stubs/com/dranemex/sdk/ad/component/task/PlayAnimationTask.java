// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;

import com.dranemex.sdk.ad.component.IBaseTask;

public class PlayAnimationTask implements IBaseTask {
    public MKSpriteActionWithAnimItemResponse action;
    public boolean cycle;
}
