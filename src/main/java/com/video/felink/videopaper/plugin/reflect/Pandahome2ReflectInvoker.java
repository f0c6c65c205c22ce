package com.video.felink.videopaper.plugin.reflect;

import android.content.Context;

/**
 * Stand-in for the bridge into the host app's service process: only used inside a host app, which
 * this app never is, so there is nothing to bind.
 */
public class Pandahome2ReflectInvoker {

    public static void bindServiceFromOtherProcess(Context context) {
    }
}
