// Stand-in for the audio vendor's payment service: billing is not rebuilt here, so every album
// and track is answered as not purchased (the purchase checks of the callers stay in force).
package com.dalneno.xmlysdk.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class PayManager {

    public interface PayCheckListener {
        void onResult(PurchaseStatus status);
    }

    /** The ids found purchased by one check. */
    public static class PurchaseStatus {
        private final Set<Integer> purchased = new HashSet<Integer>();

        public boolean isPurchased(int id) {
            return purchased.contains(id);
        }
    }

    private PurchaseStatus status = new PurchaseStatus();

    public void checkAlbumPurchased(int albumId, PayCheckListener listener) {
        answer(listener);
    }

    public void checkTrackPurchased(int trackId, PayCheckListener listener) {
        answer(listener);
    }

    /** Drops what earlier checks found, so the next check asks again. */
    public void refresh() {
        status = new PurchaseStatus();
    }

    private void answer(final PayCheckListener listener) {
        if (listener == null) {
            return;
        }
        final PurchaseStatus current = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(current);
            }
        });
    }
}
