package com.dranemex.sdk.ad.component.task;

import android.graphics.Rect;

import com.dranemex.sdk.ad.component.IBaseTask;

public class MoveTask implements IBaseTask {
    public Rect boundingBox;
}
