/*
 * Checks that the attention choice made on UIFortuneSetAty survives into a second instance of the
 * screen. The attention screen's result, with love and work set, is delivered through
 * receiveResult and updates the label. The save button then starts UIFortuneMainAty. A new set
 * screen built afterwards shows the same label, so the choice is stored outside the first
 * activity.
 */
package com.ralrazo.UI.fortune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralrazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life-fortune settings: the attended fortunes chosen are saved and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class UIFortuneSetAtyTest {

	private static String text(Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	@Test
	public void attendedFortunesAreSavedAndShownAgain() {
		UIFortuneSetAty aty = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
		assertEquals("选择关注运势", text(aty, R.id.lifefortune_set_attention_text));

		aty.findViewById(R.id.lifefortune_set_attention_text).performClick();
		Intent attention = shadowOf(aty).getNextStartedActivity();
		// Before any choice, work is sent to the attention screen as unattended (0).
		assertEquals(0, attention.getIntExtra("workflag", -1));
		Intent chosen = new Intent().putExtra("loveflag", 1).putExtra("workflag", 1).putExtra("workstatus", 1);
		shadowOf(aty).receiveResult(attention, Activity.RESULT_OK, chosen);
		assertEquals("已关注：爱情、事业", text(aty, R.id.lifefortune_set_attention_text));

		// Save stores the choice, as the second screen below shows, and starts the main fortune
		// screen.
		aty.findViewById(R.id.lifefortune_attention_btn_toolbar_save).performClick();
		assertEquals(UIFortuneMainAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());

		UIFortuneSetAty again = Robolectric.buildActivity(UIFortuneSetAty.class).setup().get();
		assertEquals("已关注：爱情、事业", text(again, R.id.lifefortune_set_attention_text));
	}
}
