package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class BubbleAlphaTask implements IBaseTask {
    public float alpha;

    public BubbleAlphaTask(float alpha) {
        this.alpha = alpha;
    }
}
