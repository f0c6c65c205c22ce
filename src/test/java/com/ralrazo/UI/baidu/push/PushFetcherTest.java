/*
 * Runs PushFetcher.checkPushTime against StandinServer and waits for a notification. It takes the
 * one posted under the ACTIVITY id and reads the intent its content PendingIntent wraps, which
 * must target the main screen. It then creates the main screen with that intent and skips started
 * activities until the web view appears, whose URL path must be /spring.html. The test's Config
 * swaps in the tab-activity shadows.
 */
package com.ralrazo.UI.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Singletons;
import com.ralrazo.UI.RealTabActivityShadows;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandinServer;

/** A push fetched from the push server is shown, and tapping it opens the app on the push's page. */
@RunWith(RobolectricTestRunner.class)
public class PushFetcherTest {

    @Before
    public void server() throws Exception {
        // Drops the cached config helper so it is built for this test's application.
        Singletons.forget(com.nd.calendar.config.ConfigHelper.class);
        StandinServer.start();
    }

    @Test
    @Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class,
            RealTabActivityShadows.ShadowRealTabHost.class, RealTabActivityShadows.ShadowRealTabSpec.class,
            RealTabActivityShadows.ShadowTabActivityManager.class})
    public void fetchedPushIsShownAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new PushFetcher(app).checkPushTime();
        // Stops at the first notification of any id; the ACTIVITY one is looked up afterwards.
        for (int i = 0; i < 1200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        Notification activityPush = shadowOf(notifications).getNotification(ComDataDef.NOTIFY_ID.ACTIVITY);
        // getSavedIntent gives the wrapped intent without firing the PendingIntent.
        Intent tap = shadowOf(activityPush.contentIntent).getSavedIntent();
        assertEquals(UIMainActivity.class.getName(), tap.getComponent().getClassName());
        // the main screen hands the push's act to the router, which opens its page in the web view
        // (the main screen's first start also opens the weather tab's city list)
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, tap).create().get();
        Intent page;
        // Each getNextStartedActivity call removes one start from the queue, so earlier starts
        // such as the city list are passed over.
        do {
            page = shadowOf((android.app.Activity) main).getNextStartedActivity();
        } while (!WebViewActivityForJS.class.getName().equals(page.getComponent().getClassName()));
        // Only the path is compared, so host and query may differ.
        assertEquals("/spring.html", Uri.parse(page.getStringExtra(JumpUrlControl.EXTRA_WEB_URL)).getPath());
    }
}
