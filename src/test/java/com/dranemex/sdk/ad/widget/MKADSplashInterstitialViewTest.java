/*
 * Drives MKADSplashInterstitialView inside a Robolectric activity. One test loads a creative whose
 * action opens a page in-app, taps the splash, runs the main looper, finds that page and taps its
 * close button while counting onFinish calls. The other test loads a response with no creative and
 * taps. Each test sets the ad params and puts the view in the activity before handing the response
 * to loadComplete.
 */
package com.dranemex.sdk.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dranemex.sdk.DraneMexSDK;
import com.dranemex.sdk.ad.listener.MKADProgressListener;
import com.dranemex.sdk.ad.param.MKADParam;
import com.dranemex.sdk.ad.response.MKADSplashCreativeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A tap on an ad that opens its page in the splash, then the page's close button, ends the splash. */
@RunWith(RobolectricTestRunner.class)
public class MKADSplashInterstitialViewTest {

    @Test
    public void closingTheInAppPageOfATappedAdFinishesTheSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraneMexSDK.sdkInit(activity);
        // A one-slot array lets the anonymous listener count onFinish calls, since a local int
        // could not be changed from inside it.
        final int[] finished = new int[1];
        MKADSplashInterstitialView splash = new MKADSplashInterstitialView(activity);
        splash.setADParam(new MKADParam.Builder().setMId("1").setPId("2").build());
        splash.setProgressListener(new MKADProgressListener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        MKADSplashCreativeBean response = new MKADSplashCreativeBean();
        response.ad_creative = new MKADSplashCreativeBean.SplashBean();
        response.ad_creative.action = "magics://inapp/?url=http://ad.example/page";
        response.ad_creative.creative_url = "http://ad.example/splash.png";
        activity.setContentView(splash);
        splash.loadComplete(response);

        splash.performClick();
        // Moves the paused main looper six seconds ahead, so that work the tap posted, including
        // delayed posts, runs before the page is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewGroup page = null;
        // Keeps the child group whose first child is an MKWebView. If none is found, page stays
        // null and the click below fails the test with a NullPointerException.
        for (int i = 0; i < splash.getChildCount(); i++) {
            if (splash.getChildAt(i) instanceof ViewGroup
                    && ((ViewGroup) splash.getChildAt(i)).getChildAt(0) instanceof MKWebView) {
                page = (ViewGroup) splash.getChildAt(i);
            }
        }
        // Opening the page alone must not finish the splash.
        assertEquals(0, finished[0]);
        page.getChildAt(1).performClick();

        // One tap on the close button gives exactly one onFinish.
        assertEquals(1, finished[0]);
    }

    @Test
    public void aTapOnASplashWhoseResponseCameWithoutACreativeDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraneMexSDK.sdkInit(activity);
        MKADSplashInterstitialView splash = new MKADSplashInterstitialView(activity);
        splash.setADParam(new MKADParam.Builder().setMId("1").setPId("2").build());
        activity.setContentView(splash);
        // ad_creative stays null in this response, and the test has no assertion: it passes as
        // long as the tap below throws nothing.
        splash.loadComplete(new MKADSplashCreativeBean());

        splash.performClick();
    }
}
