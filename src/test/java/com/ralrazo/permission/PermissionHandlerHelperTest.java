/*
 * Runs PermissionHandlerHelper.initialize under Robolectric and checks that it starts the system
 * app-details settings page for this package.
 */
package com.ralrazo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** On a device without a vendor rule, the settings path opens the app's page in the system settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHandlerHelperTest {

    @Test
    public void initializeOpensTheAppSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // A precondition: Robolectric's device matches no vendor rule, so the default handler is
        // in place.
        assertTrue(PermissionHandlerHelper.handler instanceof DefaultPermissionHandler);

        PermissionHandlerHelper.initialize(app);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is a package: URI naming the app, which selects the app's own settings page.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
