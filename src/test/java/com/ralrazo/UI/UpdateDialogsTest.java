package com.ralrazo.UI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;

import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import com.ralrazo.core.PermissionManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.server.StandinServer;

/** The main screen's upgrade check against the stand-in app server, which holds version 1. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class})
public class UpdateDialogsTest {

    private StandinServer server;
    /** The device's state before the app starts (held here: the monitor keeps it weakly). */
    private ApplicationLifecycleCallback beforeStart;

    @After
    public void mainScreenChecksEnd() throws Exception {
        Singletons.awaitMainScreenChecks();
    }

    @Before
    public void server() throws Exception {
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                com.nd.calendar.config.SettingsStore.class);
        server = StandinServer.start();
        // a new process: its permission manager has started nothing yet
        Field initialized = PermissionManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(PermissionManager.getInstance(), false);
    }

    /**
     * Starts the app, its permissions allowed and the given version installed before it starts, then
     * the main screen; the dialog holding the view of that id it shows within the given seconds, or null.
     */
    private Dialog dialogFor(int installedVersion, int id, int seconds) throws Exception {
        beforeStart = com.ralrazo.AppStart.before(app -> {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installedVersion;
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
        int before = server.hits("api.calendarservice.example", "/api/appfun");
        Robolectric.buildActivity(UIMainActivity.class).setup();
        // the check asks for the version info and then for the manual update check
        for (int i = 0; i < 600 && server.hits("api.calendarservice.example", "/api/appfun") < before + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // the last answer is read on the check's thread, and the dialog shown on the main one
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    return dialog;
                }
            }
        }
        return null;
    }

    @Test
    public void olderVersionIsOfferedTheUpgradeAndDownloadsIt() throws Exception {
        Dialog dialog = dialogFor(0, R.id.normalUpgrade, 30);
        assertNotNull(dialog);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Touch.tapCentre(dialog.findViewById(R.id.normalUpgrade));
        assertFalse(dialog.isShowing());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1500 && shadowOf(notifications).getNotification(ComDataDef.NOTIFY_ID.CALENDAR) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(shadowOf(notifications).getNotification(ComDataDef.NOTIFY_ID.CALENDAR));
    }

    /** No dialog of either upgrade check (版本更新 compares with the version the app's start reads). */
    @Test
    public void sameVersionIsNotOffered() throws Exception {
        assertNull(dialogFor(1, android.R.id.content, 5));
    }
}
