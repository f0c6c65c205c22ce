// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.report.param.ClickTrackEventParams;

public class ClickTrackEventTask implements IBaseTask {
    public ClickTrackEventParams params = new ClickTrackEventParams();
}
