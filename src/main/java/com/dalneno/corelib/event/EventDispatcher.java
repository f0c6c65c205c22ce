/*
 * Turns a named event into a broadcast whose action is the event name and whose extras are the
 * given Bundle. The broadcast is limited to this app's package. Both the static postEvent and the
 * instance sendEvent go through the single instance.
 */
package com.dalneno.corelib.event;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.context.AppContext;

/** Sends a named event with its data as a broadcast to this app's own receivers. */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public static void postEvent(String event, Bundle data) {
        getInstance().sendEvent(event, data);
    }

    public void sendEvent(String event, Bundle data) {
        // Before AppContext has a context, the event is dropped silently instead of queued.
        if (AppContext.getContext() == null) {
            return;
        }
        Intent intent = new Intent(event);
        // Setting the package limits delivery to receivers inside this app's own package.
        intent.setPackage(AppContext.getPackageName());
        if (data != null) {
            // A null Bundle sends the event with no extras.
            intent.putExtras(data);
        }
        AppContext.getContext().sendBroadcast(intent);
    }
}
