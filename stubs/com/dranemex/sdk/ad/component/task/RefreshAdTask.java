// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component.task;

import com.dranemex.sdk.ad.component.IBaseTask;

public class RefreshAdTask implements IBaseTask {
}
