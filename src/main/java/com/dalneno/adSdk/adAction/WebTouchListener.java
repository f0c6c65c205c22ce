/*
 * Turns a finished touch on the end card into one ad click at the touch point.
 */
package com.dalneno.adSdk.adAction;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/** A tap on the reward video's HTML end card is a click on the ad. */
public class WebTouchListener implements View.OnTouchListener {
    private final RewardVideoActivity adActivity;

    public WebTouchListener(RewardVideoActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP counts, so each tap is one click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && RewardVideoActivity.adPlatform != null) {
            RewardVideoActivity.adPlatform.onDalnenoAdClick(RewardVideoActivity.getHostActivity(adActivity),
                    RewardVideoActivity.adItem, null, new Point((int) event.getX(), (int) event.getY()));
        }
        // Returns false, so the web view still gets the touch and can scroll.
        return false;
    }
}
