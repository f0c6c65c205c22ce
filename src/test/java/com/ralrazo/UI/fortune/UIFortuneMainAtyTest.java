/*
 * Walks the fortune flow across screens. The set screen starts UIPersonalInfoAty for a person, the
 * saved name comes back as an activity result, and saving the settings starts UIFortuneMainAty,
 * which loads a week of luck from the server. Each screen is built from the intent the previous
 * one started, read with getNextStartedActivity. The User.db and config singletons are dropped
 * before and after, so a saved person does not carry over. The second test checks that editing
 * from the main screen goes back to it instead of starting a new one.
 */
package com.ralrazo.UI.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Singletons;
import com.ralrazo.UI.R;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.storage.DataManagerFactory;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** The person saved on the fortune settings screen gets the week of luck the server gives for him. */
@RunWith(RobolectricTestRunner.class)
public class UIFortuneMainAtyTest {

	/** The stores keeping User.db (and the person saved here) are started anew before and after. */
	@Before
	@After
	public void forgetStores() throws Exception {
		Singletons.forget(WidgetDataManager.class, CalendarContext.class, DataManagerFactory.class, UserInfo.class,
				com.nd.calendar.common.ConfigHelper.class, com.nd.calendar.config.ConfigHelper.class);
	}

	@Test
	public void showsTheSavedPersonsWeekFromTheServer() throws Exception {
		// null when another sandbox's stand-in answers
		StandinServer server = StandinServer.start();
		// Tapping the person text starts the personal info screen, and that intent builds the next
		// activity.
		UIFortuneSetAty set = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
		set.findViewById(com.ralrazo.R.id.lifefortune_set_personinfo_text).performClick();
		Intent personal = shadowOf(set).getNextStartedActivity();
		UIPersonalInfoAty info = Robolectric.buildActivity(UIPersonalInfoAty.class, personal).setup().get();
		((EditText) info.findViewById(R.id.fortune_person_name)).setText("张三");
		info.findViewById(R.id.fortune_person_save).performClick();
		// The info screen's result is handed to the set screen through receiveResult, standing in
		// for the system's delivery.
		shadowOf(set).receiveResult(personal, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		// Saving the settings starts the main screen, whose intent is read next.
		set.findViewById(com.ralrazo.R.id.lifefortune_attention_btn_toolbar_save).performClick();

		UIFortuneMainAty main = Robolectric.buildActivity(UIFortuneMainAty.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		LinearLayout days = (LinearLayout) main.findViewById(R.id.fortune_main_days);
		TextView status = (TextView) main.findViewById(R.id.fortune_main_status);
		// Each round sleeps 50 ms and idles the looper. The loop stops once days appear or the
		// status text empties, and gives up after 600 rounds (about 30 s).
		for (int i = 0; i < 600 && days.getChildCount() == 0 && !status.getText().toString().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("张三", ((TextView) main.findViewById(R.id.fortune_main_name)).getText().toString());
		// An empty status together with seven day rows means the week was loaded.
		assertEquals("", status.getText().toString());
		assertEquals(7, days.getChildCount());
		// The first row must begin with the week start from getWeekStart, formatted by formatDay,
		// followed by one word without spaces and a number.
		String monday = CalendarUtils.formatDay(CalendarUtils.getWeekStart(LunarCalendar.now()).toDate());
		String first = ((TextView) days.getChildAt(0)).getText().toString();
		assertTrue(first, first.matches(monday + " \\S+ \\d+"));
		// Hits are counted only when this test started the server itself.
		if (server != null) {
			assertTrue(server.hits("api.app.example", "/api/yunshi/week") > 0);
		}
	}

	@Test
	public void editingTheProfileComesBackToTheSameScreen() {
		// With no profile yet the screen asks for one and comes back as a new screen once it is saved.
		UIFortuneMainAty first = Robolectric.buildActivity(UIFortuneMainAty.class).setup().get();
		// With no profile saved, the main screen starts the personal info screen at once.
		Intent ask = shadowOf(first).getNextStartedActivity();
		UIPersonalInfoAty info = Robolectric.buildActivity(UIPersonalInfoAty.class, ask).setup().get();
		((EditText) info.findViewById(R.id.fortune_person_name)).setText("张三");
		info.findViewById(R.id.fortune_person_save).performClick();
		// After this first save, the info screen starts a new main screen, and that is the one
		// edited next.
		UIFortuneMainAty main = Robolectric.buildActivity(UIFortuneMainAty.class,
				shadowOf(info).getNextStartedActivity()).setup().get();

		main.findViewById(R.id.fortune_main_edit).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(UIPersonalInfoAty.class.getName(), edit.getComponent().getClassName());
		UIPersonalInfoAty again = Robolectric.buildActivity(UIPersonalInfoAty.class, edit).setup().get();
		((EditText) again.findViewById(R.id.fortune_person_name)).setText("李四");
		again.findViewById(R.id.fortune_person_save).performClick();

		// The second save starts nothing and leaves the main screen open, so editing returns to
		// the same screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
