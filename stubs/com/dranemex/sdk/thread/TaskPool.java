// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread running the SDK's side work (cache writes) in order.
 */
public class TaskPool {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
