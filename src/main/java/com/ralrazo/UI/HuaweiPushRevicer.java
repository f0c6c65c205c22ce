package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the Huawei push broadcasts (the token arrives as action "action.updateToken" with the
 * token in the extra of the same name) and hands each one to the listeners registered at that time.
 */
public class HuaweiPushRevicer extends BroadcastReceiver {

    public interface Listener {
        void onReceive(Intent data);
    }

    private static final List<Listener> listeners = new ArrayList<Listener>();

    public static void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A copy, since a listener may remove itself while it is called.
        List<Listener> current;
        synchronized (listeners) {
            current = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : current) {
            listener.onReceive(intent);
        }
    }
}
