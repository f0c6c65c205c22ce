// Stand-in for the lock-screen module (com.dalneno.lock) told when a video is applied to the lock
// screen; that module is not part of this app, so there is nothing to tell.
package com.dalneno.lock;

import android.content.Context;

public class LockHelper {

    public static void onLockApplied(Context context) {
    }
}
