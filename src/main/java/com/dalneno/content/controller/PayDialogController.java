package com.dalneno.content.controller;

import android.app.Activity;

import com.dalneno.xmlysdk.pay.PayManager;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Starts the purchase of an album or a track and tells the screen how it ended. Payment goes
 * through the vendor's billing service, which is not available in this build: every order ends
 * unpaid (onPayFinished(false)).
 */
public class PayDialogController {

    public interface PayListener {
        void onPaid();

        void onPayFinished(boolean success);
    }

    private final PayManager payManager;
    private final Activity activity;
    private PayListener listener;

    public PayDialogController(Activity activity) {
        this(new PayManager(), activity);
    }

    public PayDialogController(PayManager payManager, Activity activity) {
        this.payManager = payManager;
        this.activity = activity;
    }

    public void bindPayDialog(PayListener listener) {
        this.listener = listener;
    }

    public PayManager getPayManager() {
        return payManager;
    }

    public void startAlbumPurchase(Activity activity, Album album) {
        finishOrder();
    }

    public void startTrackPurchase(Activity activity, Album album, Track track) {
        finishOrder();
    }

    private void finishOrder() {
        if (listener != null) {
            listener.onPayFinished(false);
        }
    }
}
