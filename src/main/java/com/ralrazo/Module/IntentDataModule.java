package com.ralrazo.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Passes one object to the next started activity through a single static slot. A second start
 * before it is taken replaces the first.
 */
public class IntentDataModule
{
    private static Object pendingData = null;
    private static Intent pendingIntent = null;

    private static void setPending(Intent mIntent, Object mData) {
        pendingIntent = mIntent;
        pendingData = mData;
    }

    private static void clearPending() {
        pendingIntent = null;
        pendingData = null;
    }

    public static void startActivityWithData(Context context, Intent intent, Object data)
    {
        // Stored before starting, so the new activity can take it in its own startup.
        setPending(intent,data);
        context.startActivity(intent);
    }

    public static Object takePendingData(Activity activity){
        Object data=null;
        // Handed over once, and only to the activity class the intent names. The intent needs an
        // explicit component.
        if (null!=pendingIntent && activity.getClass().getName().equals(pendingIntent.getComponent().getClassName())){
            data=pendingData;
            clearPending();
        }
    return data;
    }
}
