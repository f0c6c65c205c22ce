/*
 * Initialises plugin-wide state on an activity launch. The shared context and main-thread handler
 * are set only while no context exists, and the event bridge only while none is installed, so
 * repeated calls keep the first values.
 */
package com.video.felink.videopaper.plugin.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.corelib.common.EventTracker;
import com.dalneno.corelib.context.AppContext;
import com.video.felink.videopaper.plugin.bridge.VideoPluginBridge;

/** Sets up the plugin's shared context, main-thread handler and event reporting once. */
public class BasePluginVideoPaperApplication {

    public static void initPlugin(Activity activity, Context applicationContext) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(applicationContext);
            // The handler runs on the main looper, so work posted through it runs on the UI thread
            // whatever thread called initPlugin.
            AppContext.setHandler(new Handler(Looper.getMainLooper()));
        }
        if (EventTracker.bridge == null) {
            EventTracker.bridge = new VideoPluginBridge();
        }
    }
}
