package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class PlayActionTask implements IBaseTask {
    public String action;
    public boolean cycle;

    public static class StopActionTask implements IBaseTask {
    }
}
