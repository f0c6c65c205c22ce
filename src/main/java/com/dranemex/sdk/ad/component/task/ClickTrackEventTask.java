package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.report.param.ClickTrackEventParams;

public class ClickTrackEventTask implements IBaseTask {
    public ClickTrackEventParams params = new ClickTrackEventParams();
}
