// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.ad.component;

import com.dranemex.sdk.DraneMexSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the SDK's managers: sends tasks through the SDK and hears every dispatched task in
 * onProcess. Each instance is registered with the dispatcher when it is built.
 */
public class TaskProcessor {

    private static final List<TaskProcessor> sProcessors = new CopyOnWriteArrayList<>();

    public TaskProcessor() {
        sProcessors.add(this);
    }

    static List<TaskProcessor> getProcessors() {
        return sProcessors;
    }

    protected void pushTask(IBaseTask task) {
        DraneMexSDK sdk = DraneMexSDK.getSDK();
        if (sdk != null) {
            sdk.pushTask(task);
        }
    }

    public boolean onProcess(IBaseTask task) {
        return false;
    }
}
