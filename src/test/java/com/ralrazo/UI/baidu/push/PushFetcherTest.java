package com.ralrazo.UI.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrazo.Singletons;
import com.ralrazo.UI.UIMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** A push fetched from the push server is shown, and tapping it opens the app on the push's page. */
@RunWith(RobolectricTestRunner.class)
public class PushFetcherTest {

    @Before
    public void server() throws Exception {
        Singletons.forget(com.nd.calendar.config.ConfigHelper.class);
        StandinServer.start();
    }

    @Test
    public void fetchedPushIsShownAndOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new PushFetcher(app).checkPushTime();
        for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        Notification activityPush = shadowOf(notifications).getNotification(3011);
        Intent tap = shadowOf(activityPush.contentIntent).getSavedIntent();
        assertEquals(UIMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://activity.example/spring.html", tap.getStringExtra("url"));
    }
}
