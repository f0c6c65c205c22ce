package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.response.MKSpriteResponse;

import com.dranemex.sdk.ad.component.IBaseTask;

public class SpriteLoadTask implements IBaseTask {
    public MKSpriteResponse sprite;
}
