package com.ralrazo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Holds data for the activity started by {@link #startWithPending}; the data is handed out once,
 * to the activity whose class matches the intent's component.
 */
public class PendingLaunch {

    /**
     * One slot only: a later startWithPending replaces data that has not been taken yet.
     */
    private static Intent pendingIntent = null;
    private static Object pendingData = null;

    private static void setPending(Intent pending, Object data){
        pendingIntent = pending;
        pendingData = data;
    }

    private static void clearPending(){
        pendingIntent = null;
        pendingData = null;
    }

    public static void startWithPending(Context context, Intent pending, Object data){
        setPending(pending, data);
        context.startActivity(pending);
    }

    /**
     * Hands the data over only when this activity's class name equals the pending intent's
     * component class, then clears both fields, so a second call returns null.
     */
    public static Object takePending(Activity that){
        Object data = null;
        if (pendingIntent != null) {
            if (that.getClass().getName().equals(pendingIntent.getComponent().getClassName())){
                data = pendingData;
                clearPending();
            }
        }
        return data;
    }
}
