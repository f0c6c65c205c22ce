package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalveDex.CUIProxy;
import com.jalveDex.database.DataBaseModule;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.cui.CUIAppConfigImpl;
import com.ralrazo.request.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the application is reachable from everywhere, wires its modules and starts from the splash. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAppTest {

    @Test
    public void startSetsTheAppContextAndTheLaunchIntentOpensTheSplash() {
        CalendarApp app = (CalendarApp) RuntimeEnvironment.getApplication();
        assertSame(app, CalendarApp.instance);
        assertSame(app, CalendarApp.appContext);
        // The module registry is filled at start: the app's config, defaults for the rest, and
        // the favourites database behind it.
        assertTrue(CUIProxy.getAppConfig() instanceof CUIAppConfigImpl);
        assertNotNull(CUIProxy.getRouter());
        assertNotNull(DataBaseModule.getSession());
        // The request classes' queue is made for the application at start.
        assertSame(app, RequestManager.getInstance().getContext());

        // The settings store reads and writes through the started application.
        SettingsStore.putIntPrefTo("THEME", "THEME_TYPE", 2);
        assertTrue(SettingsStore.containsPrefIn("THEME", "THEME_TYPE"));
        assertEquals(2, SettingsStore.getIntPrefFrom("THEME", "THEME_TYPE", 1));

        Intent intent = CalendarApp.getLaunchIntent(app);
        assertEquals("com.ralrazo.UI.UIWelcome", intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
