package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;

import com.jalveDex.CUIProxy;
import com.jalveDex.database.DataBaseModule;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Login;
import com.nd.calendar.util.FileHelp;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.cui.CUIAppConfigImpl;
import com.ralrazo.request.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

/** The app's start: the application is reachable from everywhere, wires its modules and starts from the splash. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CalendarAppTest {
    /** The device's state before the app starts (held here: the monitor keeps it weakly). */
    private ApplicationLifecycleCallback beforeStart;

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

    /** With the storage permission held, the app's start starts analytics: its startup is kept while offline. */
    @Test
    public void aStartWithStorageGrantedStartsAnalytics() throws Exception {
        beforeStart = com.ralrazo.AppStart.before(app -> {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
        RuntimeEnvironment.getApplication();
        DbList<Login> logins = null;
        for (int i = 0; i < 600 && (logins == null || logins.items == null || logins.items.isEmpty()); i++) {
            Thread.sleep(50);
            logins = NdBufferData.getLogins();
        }
        assertFalse(logins.items.isEmpty());
    }

    /** A crash after the start is written to the crash folder by the app's crash handler. */
    @Test
    public void aCrashAfterTheStartIsLogged() throws Exception {
        RuntimeEnvironment.getApplication();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crashed after the start");
        });
        crash.start();
        crash.join();
        boolean logged = false;
        for (int i = 0; i < 600 && !logged; i++) {
            Thread.sleep(50);
            for (File log : new File(FileHelp.getDirPath("crash")).listFiles()) {
                logged |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crashed after the start");
            }
        }
        assertTrue(logged);
    }
}
