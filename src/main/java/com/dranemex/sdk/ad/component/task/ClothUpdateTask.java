package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.response.MKSpriteClothItemResponse;

import com.dranemex.sdk.ad.component.IBaseTask;

public class ClothUpdateTask implements IBaseTask {
    public MKSpriteClothItemResponse cloth;
}
