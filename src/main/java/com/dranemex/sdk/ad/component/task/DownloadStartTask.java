package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class DownloadStartTask implements IBaseTask {
    public String url;
    public String tag;
}
