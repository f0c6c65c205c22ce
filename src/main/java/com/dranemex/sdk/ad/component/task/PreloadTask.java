package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.param.MKSpriteParam;

import com.dranemex.sdk.ad.component.IBaseTask;

public class PreloadTask implements IBaseTask {
    public MKSpriteParam param;
}
