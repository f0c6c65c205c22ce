/*
 * Concrete vertical video detail screen that supplies the container, wraps the activity's life in
 * a DetailSession, and broadcasts its visibility to other receivers. On resume it broadcasts
 * ACTION_VISIBLE_CHANGE with VISIBLE false, and on pause with VISIBLE true, but only when the
 * detail config's fromType is neither 0 nor 10. The static suppressVisibleEvent flag skips the
 * pause broadcast, and both callbacks reset it to false, so one setting covers at most one pause.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.common.DetailSession;
import com.dalneno.corelib.lockscreen.LockScreenState;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.sdk.R;
import com.video.felink.videopaper.plugin.view.view.VideoDetailActivityContainer;

public class AppVideoDetailVerticalActivity extends VideoDetailVerticalActivity {
    /**
     * When true, the next onPause sends no broadcast; onResume and onPause both reset it.
     */
    public static boolean suppressVisibleEvent = false;

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so this slide transition is in place when the screen is
        // built; a subclass can replace it by calling overridePendingTransition again after super.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        super.onCreate(savedInstanceState);
        DetailSession.begin("");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getDetailConfig() stays null until VideoDetailVerticalActivity.loadIntentData has run;
        // the null check guards that case.
        if (getDetailConfig() != null && getDetailConfig().fromType != 0 && getDetailConfig().fromType != 10) {
            Intent it = new Intent("ACTION_VISIBLE_CHANGE");
            it.putExtra("VISIBLE", false);
            sendBroadcast(it);
        }
        suppressVisibleEvent = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getDetailConfig() != null && getDetailConfig().fromType != 0 && getDetailConfig().fromType != 10 && !suppressVisibleEvent) {
            Intent it = new Intent("ACTION_VISIBLE_CHANGE");
            it.putExtra("VISIBLE", true);
            sendBroadcast(it);
        }
        suppressVisibleEvent = false;
    }

    @Override
    protected void onDestroy() {
        // The session ends before super.onDestroy, so it closes before the base class tears down
        // the container.
        DetailSession.end();
        super.onDestroy();
    }

    @Override
    public AbsVideoDetailActivityContainer createContainer() {
        return new VideoDetailActivityContainer(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarting after a wallpaper was applied from the lock screen starts a new
        // DetailSession. The applied flag is cleared first, so a later restart does not begin
        // another session for the same apply.
        if (LockScreenState.isWallpaperApplied() && LockScreenState.isFromLockScreen(this)) {
            LockScreenState.setWallpaperApplied(false);
            DetailSession.begin("");
        }
    }
}
