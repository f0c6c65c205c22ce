/*
 * Loads native ads for placement "pid-7" while StandinServer is running. The test then polls the
 * main looper until one of the listener's two callbacks has filled its slot in box. Only the
 * failure callback may fire, and its message must be "no ad".
 */
package com.dalneno.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandinServer;

/** A placement's native-ad load asks the ad server; its no-ad answer reaches the listener as a failure. */
@RunWith(RobolectricTestRunner.class)
public class DalnenoAdTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void noAdReachesTheListenerAsAFailure() throws Exception {
        // Slot 0 takes the failure message and slot 1 takes the ad list, so whichever slot is
        // non-null shows which callback ran.
        final Object[] box = new Object[2];
        AdSetting setting = new AdSetting.Builder("pid-7").setContext(RuntimeEnvironment.getApplication())
                .setFeedAdRequestAdCount(2).build();
        new DalnenoAd().loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> list) {
                box[1] = list;
            }

            @Override
            public void onAdLoadFail(String message) {
                box[0] = message;
            }
        });
        // Up to 1200 rounds of 25 ms, about 30 s, stopping as soon as either callback has written.
        for (int i = 0; i < 1200 && box[0] == null && box[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("no ad", box[0]);
        // Proves that onAdLoad was never called alongside the failure.
        assertNull(box[1]);
    }
}
