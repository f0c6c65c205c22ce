/*
 * Keeps one subscriber registered on the default EventBus while a view's window is attached: the
 * constructor registers it at once, attach registers it again if needed and detach unregisters it,
 * each step guarded by isRegistered.
 */
package com.ralrazo.model.almanac.card;

import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

public class CardEventBusRegisterHelper implements ViewTreeObserver.OnWindowAttachListener {

    private Object subscriber;

    public CardEventBusRegisterHelper(Object subscriber) {
        this.subscriber = subscriber;
        // Registers immediately instead of waiting for the first attach callback.
        onWindowAttached();
    }

    @Override
    public void onWindowAttached() {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    @Override
    public void onWindowDetached() {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
