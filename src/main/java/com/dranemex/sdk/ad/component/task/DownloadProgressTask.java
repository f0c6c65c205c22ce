package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class DownloadProgressTask implements IBaseTask {
    public String url;
    public String tag;
    public float progress;
}
