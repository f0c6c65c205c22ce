/*
 * Drives a short timed sequence through the accessibility service. startFlow presses Home (only
 * when isMiuiRom is true) and then Recents. onEvent then advances a small state machine as
 * accessibility events arrive, until the flow returns to idle. The single shared instance holds
 * the stage, the active flag and one Handler, and every step runs as a delayed post on that
 * Handler. onEvent only resets until startFlow has set the active flag and the first stage.
 */
package com.ralrazo.UI.Accessibility.helper;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;

public class AccessibilityFlow {
    private static AccessibilityFlow instance;

    /**
     * Stages are plain ints compared in the onEvent switch; stageIdle is the resting value that
     * reset restores.
     */
    private final int stageHome = 2;
    private final int stageRecents = 3;

    private final int stageWait = 4;
    private final int stageCheck = 5;

    private final int stageIdle = 16;

    private boolean active = false;
    private int state = stageIdle;
    private boolean waiting = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance, and that thread must have a Looper.
     */
    private Handler handler = new Handler();

    public static AccessibilityFlow getInstance() {
        if (instance == null) {
            instance = new AccessibilityFlow();
        }
        return instance;
    }

    private AccessibilityFlow() {

    }

    public void startFlow(final Context context) {
        if (MyAccessibility.instance != null) {
            if (handler == null) {
                handler = new Handler();
            }
            // Recomputed on every start; while it is false, every onEvent call only resets.
            active = RomUtils.isMiuiRom(context);

            // On MIUI go home first, then open the recent apps screen
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both branches reach Recents about 200 ms after the call. This branch spends
                    // the first 100 ms delay before Home and the second before Recents; the other
                    // branch simply waits twice.
                    if (active) {
                        if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)) {
                                        // stageHome is set only if the Recents action was
                                        // accepted; otherwise the state stays as it was.
                                        state = stageHome;
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MyAccessibility.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)) {
                                    state = stageHome;
                                }
                            }
                        }, 100);
                    }
                }
            }, 100);
        }
    }

    public void reset() {
        state = stageIdle;
        waiting = false;
    }

    public void onEvent(AccessibilityEvent event) {
        if (!active) {
            reset();
            return;
        }
        switch (state) {
            // The first event after Recents moves on to stageRecents and arms a 10 000 ms timeout.
            // That timeout resets the flow from whatever stage it has reached by then.
            case stageHome: {
                state = stageRecents;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // give up after the timeout
                            reset();
                        }
                    }, 10000);
                }
            }
            break;
            // Each event seen in stageWait schedules its own 600 ms switch to stageCheck, so
            // several events produce several pending posts.
            case stageWait: {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            state = stageCheck;
                        }
                    }, 600);
                }
            }
            break;
            case stageCheck: {
                if (event != null) {
                    Log.e("Event", event.getEventType() + ";event.getPackageName() = " + event.getPackageName());
                    // Event type 32, or a content change reported by the system UI package, ends
                    // the flow by returning to idle.
                    if (event.getEventType() == 32) {
                        reset();
                    }
                    if (event.getPackageName() != null) {
                        if (event.getPackageName().equals("com.android.systemui")) {
                            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                                reset();
                            }
                        }
                    }
                }
            }
            break;
        }
    }


    public void onGlobalAction(int action) {
        // A Home press ends the flow only while in stageCheck; in any other stage it is ignored.
        if (state == stageCheck && action == AccessibilityService.GLOBAL_ACTION_HOME) {
            reset();
        }
    }
}
