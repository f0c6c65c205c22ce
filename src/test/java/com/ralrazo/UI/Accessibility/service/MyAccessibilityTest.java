package com.ralrazo.UI.Accessibility.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralrazo.UI.setting.UISettingAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/**
 * The one-key setup: once the system binds the service, it announces itself, and the receiver the
 * app's start registers opens the settings and brings up the recent apps through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityTest {

    @Test
    public void connectedServiceDrivesTheOneKeySetup() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MyAccessibility> controller = Robolectric.buildService(MyAccessibility.class).create();
        MyAccessibility service = controller.get();
        service.onServiceConnected();
        assertSame(service, MyAccessibility.instance);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("OneKeySetAdapter.ACTION_SERVER_CONNECTED", broadcasts.get(broadcasts.size() - 1).getAction());

        // the receiver the app's start registers opens the settings hub
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(UISettingAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AccessibilityService.GLOBAL_ACTION_RECENTS,
                (int) shadowOf(service).getGlobalActionsPerformed().get(0));

        controller.destroy();
        assertNull(MyAccessibility.instance);
    }
}
