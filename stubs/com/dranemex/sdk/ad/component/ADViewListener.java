// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component;

/**
 * An ad view registered with the SDK's view manager; it hears every dispatched task.
 */
public interface ADViewListener {
    boolean onProcess(IBaseTask task);
}
