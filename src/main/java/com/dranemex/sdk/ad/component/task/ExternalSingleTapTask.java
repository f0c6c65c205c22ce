package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class ExternalSingleTapTask implements IBaseTask {
}
