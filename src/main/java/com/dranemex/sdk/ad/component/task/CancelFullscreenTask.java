package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class CancelFullscreenTask implements IBaseTask {
}
