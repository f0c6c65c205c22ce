package com.dranemex.sdk.ad.component;

/**
 * An ad view registered with the SDK's view manager; it hears every dispatched task.
 */
public interface ADViewListener {
    boolean onProcess(IBaseTask task);
}
