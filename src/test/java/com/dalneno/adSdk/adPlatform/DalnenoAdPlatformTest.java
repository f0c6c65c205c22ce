/*
 * Loads a reward video for placement "pid-reward" inside a real Activity with an empty FrameLayout
 * as its container, and waits until the failure callback has fired. It then checks that no other
 * callback fired. Finally it calls showRewardVideoAd after the failed load and checks that this
 * starts no activity and adds nothing to the container.
 */
package com.dalneno.adSdk.adPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** The reward video placement with no ad from the ad server: its listener hears the failure and showing it opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class DalnenoAdPlatformTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void rewardVideoWithNoAdReportsFailureAndShowsNothing() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 takes the failure message. Slot 1 takes the name of whichever other callback ran
        // last, so a null there means none of them ran.
        final String[] events = new String[2];
        AdSetting setting = new AdSetting.Builder("pid-reward").setContext(activity)
                .setAdContainer(new FrameLayout(activity)).build();
        DalnenoAd ad = new DalnenoAd();
        ad.loadRewardVideoAd(setting, new RewardVideoAdListener() {
            public void onAdPresent() { events[1] = "present"; }
            public void onAdFailed(String message) { events[0] = message; }
            public void onVideoDownloadSuccess() { events[1] = "download"; }
            public void onVideoDownloadFailed() { events[1] = "download failed"; }
            public void onReward() { events[1] = "reward"; }
            public void onVideoComplete() { events[1] = "complete"; }
            public void onAdDismissed() { events[1] = "dismissed"; }
        });
        // Waits only on the failure slot, for up to 1200 rounds of 25 ms.
        for (int i = 0; i < 1200 && events[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("no ad", events[0]);
        assertNull(events[1]);
        // Showing is tried after a load that failed; the looper is drained so that anything it
        // posts has run before the checks.
        ad.showRewardVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The container must still have no children.
        assertFalse(setting.getAdContainer().getChildCount() > 0);
    }
}
