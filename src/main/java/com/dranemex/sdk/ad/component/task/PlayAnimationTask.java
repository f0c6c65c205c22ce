package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.response.MKSpriteActionWithAnimItemResponse;

import com.dranemex.sdk.ad.component.IBaseTask;

public class PlayAnimationTask implements IBaseTask {
    public MKSpriteActionWithAnimItemResponse action;
    public boolean cycle;
}
