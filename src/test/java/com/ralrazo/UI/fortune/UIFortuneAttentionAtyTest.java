/*
 * Builds UIFortuneAttentionAty from flags passed as intent extras ("loveflag", "workflag",
 * "workstatus"), taps the first grid item to open the love popup, and picks none there. The grid
 * is measured and laid out at 480 by 800 by hand before the item click. One test saves and reads
 * the result intent, and the other checks the reset button.
 */
package com.ralrazo.UI.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.ralrazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Attention screen: "none" in the love popup drops love, and the save returns what is left attended. */
@RunWith(RobolectricTestRunner.class)
public class UIFortuneAttentionAtyTest {

	@Test
	public void noneInThePopupDropsThatFortune() {
		Intent intent = new Intent().putExtra("loveflag", 1).putExtra("workflag", 1).putExtra("workstatus", 1);
		UIFortuneAttentionAty aty = Robolectric.buildActivity(UIFortuneAttentionAty.class, intent).setup().get();
		GridView grid = (GridView) aty.findViewById(R.id.lifefortune_attention_gridview);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);

		// Item 0 is love: the popup it opens is lovePopup, and picking none there also closes it.
		shadowOf(grid).performItemClick(0);
		aty.lovePopup.getContentView().findViewById(R.id.lifefortune_selectpopup_none).performClick();
		assertFalse(aty.lovePopup.isShowing());

		// Save ends the screen with RESULT_OK and puts each flag in the result: love is now 0 and
		// work stays 1.
		aty.findViewById(R.id.lifefortune_attention_btn_toolbar_save).performClick();
		Intent result = shadowOf(aty).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
		assertEquals(0, result.getIntExtra("loveflag", -1));
		assertEquals(1, result.getIntExtra("workflag", -1));
	}

	@Test
	public void noneForTheOnlyAttendedFortuneLeavesNothingToReset() {
		// Here work starts unattended, so once love is dropped no fortune is attended and reset is
		// disabled.
		Intent intent = new Intent().putExtra("loveflag", 1).putExtra("workflag", 0).putExtra("workstatus", 1);
		UIFortuneAttentionAty aty = Robolectric.buildActivity(UIFortuneAttentionAty.class, intent).setup().get();
		GridView grid = (GridView) aty.findViewById(R.id.lifefortune_attention_gridview);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);

		shadowOf(grid).performItemClick(0);
		aty.lovePopup.getContentView().findViewById(R.id.lifefortune_selectpopup_none).performClick();
		assertFalse(aty.findViewById(R.id.lifefortune_attention_reset).isEnabled());
	}
}
