/*
 * Drives a short state machine through the accessibility service. It presses home only on MIUI,
 * then opens recent apps, and then advances on incoming accessibility events until the recents UI
 * changes or a timeout resets it. cleanLock arms the shared singleton, and the service must then
 * feed onAccessibilityEvent and onGlobalActionDone to move it on. The state, the enabled flag and
 * the handler are shared between these calls and the posted runnables.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ralrazo.UI.Accessibility.service.MyAccessibility;

public class CleanLockProcess
{
  private static CleanLockProcess instance;
  // steps of the clean process; stepIdle means nothing is running
  private final int stepRecentsOpened = 2;
  private final int stepWaiting = 3;
  private final int stepDelay = 4;
  private final int stepWatching = 5;
  private final int stepIdle = 16;

  private boolean enabled = false;
  /**
   * Holds one of the step constants; the switch below uses the literal values 2 to 5, which equal
   * stepRecentsOpened through stepWatching.
   */
  private int state = this.stepIdle;
  private boolean pending = false;
  private Handler handler;

  private CleanLockProcess()
  {
    // new Handler() binds to the calling thread's looper, so the first getInstance call must come
    // from a looper thread; every posted runnable then runs on that thread.
    this.handler = new Handler();
  }

  public static CleanLockProcess getInstance() {
    if (instance == null) {
      instance = new CleanLockProcess();
    }
    return instance;
  }

  /**
   * Does nothing without a live accessibility service. On MIUI, home is pressed at about 100 ms
   * and recents at about 200 ms; elsewhere only recents is pressed, at about 200 ms.
   */
  public void cleanLock(Context context) {
    if (MyAccessibility.instance != null) {
      if (this.handler == null) {
        this.handler = new Handler();
      }
      // enabled is recomputed on every call; when it is false, the first event after recents opens
      // resets the machine.
      this.enabled = OneKeySetManager.isMiui(context);
      // global action 2 is home, 3 opens the recent apps
      this.handler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (CleanLockProcess.this.enabled) {
            // Recents is only scheduled if the home action was accepted.
            if (MyAccessibility.instance.performGlobalAction(2))
              CleanLockProcess.this.handler.postDelayed(new Runnable()
              {
                public void run()
                {
                  // Only a successful recents action arms the event-driven part, by setting state
                  // to stepRecentsOpened.
                  if (MyAccessibility.instance.performGlobalAction(3))
                    CleanLockProcess.this.state = 2;
                }
              }
              , 100L);
          }
          else {
			  CleanLockProcess.this.handler.postDelayed(new Runnable()
			    {
			      public void run()
			      {
			        if (MyAccessibility.instance.performGlobalAction(3))
			          CleanLockProcess.this.state = CleanLockProcess.this.stepRecentsOpened;
			      }
			    }
			    , 100L);
		  }
        }
      }
      , 100L);
    }
  }

  /**
   * stepIdle matches no switch case, so events are ignored until cleanLock arms the machine again.
   */
  public void reset() {
    this.state = this.stepIdle;
    this.pending = false;
  }

  /**
   * Each event advances one step. The first after recents opens starts a 10 s timeout, the second
   * moves to the delay step, and the third schedules stepWatching 600 ms later. While watching, a
   * qualifying event ends the sequence.
   */
  public void onAccessibilityEvent(AccessibilityEvent paramAccessibilityEvent) {
    if (!this.enabled) {
      reset();
      return;
    }

    switch (this.state) {
    case 2:
      this.state = this.stepWaiting;
      if (this.handler != null) {
        // This reset fires 10 s later whatever the progress, because the runnable is never
        // removed.
        this.handler.postDelayed(new Runnable()
        {
          public void run()
          {
            CleanLockProcess.this.reset();
          }
        }
        , 10000L);
      }
      break;
    case 3:
      // The next event after waiting moves state to the delay step.
      this.state = this.stepDelay;
      break;
    case 4:
      // State stays at stepDelay until this runnable runs, so each event arriving within those 600
      // ms posts another one.
      if (this.handler != null) {
        this.handler.postDelayed(new Runnable()
        {
          public void run()
          {
            CleanLockProcess.this.state = CleanLockProcess.this.stepWatching;
          }
        }
        , 600L);
      }
      break;
    case 5:
      if (paramAccessibilityEvent == null) {
        return;
      }
      Log.e("Event", paramAccessibilityEvent.getEventType() + ";event.getPackageName() = " + paramAccessibilityEvent.getPackageName());
      // Any window-state change while watching ends the sequence.
      if (paramAccessibilityEvent.getEventType() ==  AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
          reset();
          return;
        }

        // Other events are ignored unless they are SystemUI content changes, which also end it.
        if ((paramAccessibilityEvent.getPackageName() == null) || (!paramAccessibilityEvent.getPackageName().equals("com.android.systemui")))
          break;
        if (paramAccessibilityEvent.getEventType() != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
          break;
        reset();
    }
  }

  /**
   * Receives the id of a finished global action; only a home action (2) while watching ends the
   * sequence.
   */
  public void onGlobalActionDone(int paramInt) {
    if ((this.state == this.stepWatching) && (paramInt == 2))
      reset();
  }
}
