package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class FullscreenFileTask implements IBaseTask {
    public String filePath;
}
