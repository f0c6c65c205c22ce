// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;
import com.dranemex.sdk.ad.component.report.entity.PreviewEventInfo;
import com.dranemex.sdk.ad.component.report.param.PreviewReportParams;

/**
 * An ad view report: the view event (eventInfo) or, for an ad with a tracker, the tracked values
 * (params).
 */
public class PreviewReportTask implements IBaseTask {
    public PreviewEventInfo eventInfo = new PreviewEventInfo();
    public PreviewReportParams params = new PreviewReportParams();
}
