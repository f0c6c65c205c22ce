package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.widget.MKSpriteView;

import com.dranemex.sdk.ad.component.IBaseTask;

public class ResumeTask implements IBaseTask {
    public MKSpriteView view;
}
