/*
 * Starts UIMainActivity with an action that begins with show_calendar and checks that the calendar
 * tab is current. The config swaps in RealTabActivityShadows for the activity group and the tab
 * activity. The before hook starts StandinServer, and the after hook waits for the main screen's
 * checks to end.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrazo.UI.RealTabActivityShadows;
import com.ralrazo.UI.UIMainActivity;

import org.junit.Before;
import com.ralrazo.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.server.StandinServer;

/** The month calendar tab of the main screen, opened by the "show_calendar" action (widgets, router act 401, reminders). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabActivityShadows.ShadowRealActivityGroup.class, RealTabActivityShadows.ShadowRealTabActivity.class})
public class UICalendarTabTest {

	@After
	public void mainScreenChecksEnd() throws Exception {
		// Waiting here keeps the main screen's background checks from running on into the next
		// test.
		Singletons.awaitMainScreenChecks();
	}

	@Before
	public void server() throws Exception {
		StandinServer.start();
	}

	@Test
	public void theCalendarActionOpensTheCalendarTab() {
		// A reminder's notification opens the app with "show_calendar" and a unique suffix.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class).setAction("show_calendar0b1c");
		UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, intent).setup().get();
		// One second of looper time lets the work posted during setup run before the tab is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The action carries a suffix, so the calendar tab is picked by the action's prefix, not
		// by an exact match.
		assertEquals(UIMainActivity.TAB_CALENDAR, main.getTabHost().getCurrentTabTag());
	}
}
