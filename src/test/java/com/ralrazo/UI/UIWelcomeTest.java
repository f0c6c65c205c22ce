/*
 * Drives the splash activity under Robolectric, from either the launcher intent or a VIEW link,
 * and checks which screen it starts next. A first run gets the guide. Ads that serve nothing, or a
 * link with no action, lead to the main screen. A link the router resolves leads to the web view.
 * setUp drops cached settings singletons, sets the installed versionCode to 2 and takes the config
 * helper, which each test seeds before calling runSplash. runSplash advances the main looper until
 * a next activity is queued.
 */
package com.ralrazo.UI;

import com.ralrazo.Singletons;
import com.ralrazo.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;

import com.nd.calendar.config.ConfigHelper;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;

import standin.server.StandinServer;

/** The splash screen started from the launcher or a link, and where it hands on. */
@RunWith(RobolectricTestRunner.class)
public class UIWelcomeTest {

    private Context app;
    /**
     * Settings the splash reads; writing "version" 2 makes the stored version equal the installed
     * one, so the splash treats the build as already run and skips the guide.
     */
    private ConfigHelper prefs;

    @Before
    public void setUp() throws Exception {
        StandinServer.start();
        // The settings stores of an earlier test still hold that test's preferences.
        Singletons.forget(com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class,
                com.nd.calendar.config.SettingsStore.class, com.nd.calendar.config.SettingsPrefs.class,
                com.ralrazo.Control.SettingsManager.class);
        app = RuntimeEnvironment.getApplication();
        // The installed build; the splash compares it with the version it stored on its last run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // Fetched only after the forget call, so the helper is built anew for this test's
        // application.
        prefs = ConfigHelper.getInstance(app);
    }

    /** Runs the splash for up to five seconds, until it starts the next screen. */
    private Activity runSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(UIWelcome.class, intent).setup().get();
        // At most five one-second idles, stopping as soon as a start is queued; peek leaves the
        // intent in the queue, so callers can still take it with getNextStartedActivity.
        for (int i = 0; i < 5 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Fails when nothing was started within five simulated seconds.
        assertNotNull(shadowOf(splash).peekNextStartedActivity());
        return splash;
    }

    /**
     * The intent the package manager resolves for a launcher start of this package.
     */
    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunShowsTheGuideWhoseStartButtonOpensTheMainScreen() {
        // Nothing is stored under "version", so the read default 0 differs from the installed 2,
        // and the guide is started.
        Intent next = shadowOf(runSplash(launcherIntent())).getNextStartedActivity();
        assertEquals(UINewGuide.class.getName(), next.getComponent().getClassName());
        // The splash records the installed version, so a second run would skip the guide.
        assertEquals(2, prefs.getInt("version", 0));

        Activity guide = Robolectric.buildActivity(UINewGuide.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        // Moves to the last page without animation (false), at index count - 1; with 4 pages that
        // is index 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Lets the page change and its layout settle so the taps below land on laid-out views.
        shadowOf(Looper.getMainLooper()).idle();
        // the agreement starts unticked, and 开始使用 waits for it
        assertFalse(((CheckBox) guide.findViewById(R.id.cbService)).isChecked());
        Touch.tapCentre(guide.findViewById(R.id.tvStart));
        // A start tap with the box unticked starts nothing and leaves the acceptance flag false.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(prefs.getBoolean("PERMISSION_USER_ACCEPT", false));
        Touch.tapCentre(guide.findViewById(R.id.cbService));
        Touch.tapCentre(guide.findViewById(R.id.tvStart));
        // Only after the box is ticked does the same tap open the main screen and store
        // acceptance.
        assertEquals(UIMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("PERMISSION_USER_ACCEPT", false));
    }

    @Test
    public void withAdsOnButNoAdServedTheSplashKeepsItsPictureAndOpensTheMainScreen() {
        prefs.putInt("version", 2);
        prefs.putString("install_date", "2020-01-01");
        prefs.putBoolean("inmobi_enable", true);
        // A GDT splash over the own image ad: the vendor stand-in and the own ad loader have none.
        prefs.putString("inmobi_config", "{\"sdk\":3,\"appId\":\"1\",\"adId\":\"2\"}");
        // Committed before the splash is built, so its first read sees these values.
        prefs.commit();

        Activity splash = runSplash(launcherIntent());
        // The splash finishes itself after handing on.
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_default_bg).getVisibility());
        // A height above zero shows the default picture was actually laid out, not only marked
        // visible.
        assertTrue(splash.findViewById(R.id.loading_default_bg).getHeight() > 0);
        // The ad picture view is never shown, as no ad arrives.
        assertEquals(View.GONE, splash.findViewById(R.id.loading_bg).getVisibility());
        assertEquals(UIMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appLinkOpensItsTargetThroughTheRouter() throws Exception {
        prefs.putInt("version", 2);
        prefs.commit();
        String page = "https://weatherapi.example/help/terms.html?cAct=4";
        // The app's links carry "openapp?params=<action>" Base64-encoded as their authority.
        String openapp = "openapp?params=" + URLEncoder.encode(page, "UTF-8");
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hltq://" + Base64.encodeToString(openapp.getBytes("UTF-8"), Base64.NO_WRAP)));
        Intent next = shadowOf(runSplash(link)).getNextStartedActivity();
        assertEquals(WebViewActivityForJS.class.getName(), next.getComponent().getClassName());
        // Only the prefix is checked, so whatever the router puts after the path may differ.
        assertTrue(next.getStringExtra(JumpUrlControl.EXTRA_WEB_URL).startsWith("https://weatherapi.example/help/terms.html"));
    }

    @Test
    public void campaignLinkWithoutAnActionFallsBackToTheMainScreen() {
        prefs.putInt("version", 2);
        prefs.commit();
        // The campaign page's address carries no cAct code, so the router builds no target for it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "ndaw91weather001://{\"act\":\"intent.activity.compaign\",\"url\":\"https://weatherapi.example/help/terms.html\"}"));
        Intent next = shadowOf(runSplash(link)).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
