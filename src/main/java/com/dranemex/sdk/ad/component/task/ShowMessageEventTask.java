package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.report.param.ShowMessageEventParams;

public class ShowMessageEventTask implements IBaseTask {
    public ShowMessageEventParams params = new ShowMessageEventParams();
}
