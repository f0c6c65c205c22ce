/*
 * Runs RemoteConfigUpdater.updateConfig against the server started before each test, then checks
 * two readers of what it stored: the Sohu news switch and the web link that the widget tips of
 * UISettingSkinManageAty open.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrazo.Singletons;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.setting.UISettingSkinManageAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/**
 * The remote config: what it stores is what its readers go by (the news source, the widget help
 * link of the widget look screen); its empty tips times do not stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUpdaterTest {

    @Before
    public void server() throws Exception {
        // Clears the held instances of both ConfigHelper classes and the SettingsStore, so this
        // test reads them through fresh instances.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                com.nd.calendar.config.SettingsStore.class);
        StandinServer.start();
    }

    @Test
    public void configIsAppliedAndReadBack() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Thread update = new Thread(new Runnable() {
            @Override
            public void run() {
                new RemoteConfigUpdater(app).updateConfig();
            }
        });
        update.start();
        // join blocks until updateConfig has returned, so the checks below see everything it
        // wrote.
        update.join();

        // The config fetched from the server turns the Sohu source off.
        assertFalse(SohuInformationManager.isSohuEnabled(app));
        UISettingSkinManageAty look = Robolectric.buildActivity(UISettingSkinManageAty.class).setup().get();
        look.findViewById(R.id.setting_add_widget_tips).performClick();
        // The click is only recorded, not run, so the help page's intent is read back from the
        // activity's shadow; its link extra must carry the widget help address from the config.
        Intent help = shadowOf(look).getNextStartedActivity();
        assertTrue(help.getStringExtra(JumpUrlControl.EXTRA_WEB_URL).startsWith("https://help.example/widget.html"));
    }
}
