/*
 * Toggles the activity's muted flag and makes the player and the button follow it.
 */
package com.dalneno.adSdk.adAction;

import android.view.View;

/** Turns the reward video's sound off and on. */
public class MuteClickListener implements View.OnClickListener {
    private final RewardVideoActivity adActivity;

    public MuteClickListener(RewardVideoActivity adActivity) {
        this.adActivity = adActivity;
    }

    @Override
    public void onClick(View v) {
        // The value setMuted returns is what both the player and the button get set to.
        boolean muted = RewardVideoActivity.setMuted(adActivity, !RewardVideoActivity.isMuted(adActivity));
        RewardVideoActivity.getVideoPlayer(adActivity).setMute(muted);
        RewardVideoActivity.getMuteButton(adActivity).setSelected(muted);
    }
}
