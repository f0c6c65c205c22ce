/*
 * Each test opens the activity fresh and removes the first-run tip through openPastTheTip before
 * touching anything else. The panel test taps the names row and idles a second for the panel to
 * open. It then tries 确定 with an empty male name and closes the panel with 取消.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Name match: the first-run tip over the screen goes at a touch, then 返回 leaves the screen and the
 * names row opens the input panel, whose 确定 and 取消 answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UINameMatchAtyTest {

    /**
     * Tapping the tip's confirm button clears the tip, so later taps reach the screen beneath it.
     */
    private static UINameMatchAty openPastTheTip() {
        UINameMatchAty aty = Robolectric.buildActivity(UINameMatchAty.class).setup().get();
        Finger.tap(aty.findViewById(R.id.divine_vs_tip_yes));
        // The tip is removed from the view tree, not just hidden, so findViewById returns null.
        assertNull(aty.findViewById(R.id.divine_vs_tip));
        return aty;
    }

    @Test
    public void backLeavesTheScreen() {
        UINameMatchAty aty = openPastTheTip();
        Touch.tapCentre(aty.findViewById(R.id.btnTitleLeft));
        assertTrue(aty.isFinishing());
    }

    @Test
    public void namesRowOpensTheInputPanel() {
        UINameMatchAty aty = openPastTheTip();
        View panel = aty.findViewById(R.id.ScrollView1);
        Touch.tapCentre(aty.findViewById(R.id.match_result_names_ly));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isShown and a nonzero height together confirm that the panel is laid out and visible
        // through its whole parent chain, not only flagged VISIBLE.
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        // 确定 with no male name asks for one
        ((TextView) aty.findViewById(R.id.male_name)).setText("");
        Touch.tapCentre(aty.findViewById(R.id.divine_input_commit));
        // The expected toast is read from the string resource through the activity, so the check
        // follows whatever text the app resources hold.
        assertEquals(aty.getString(R.string.fortune_person_name_empty), ShadowToast.getTextOfLatestToast());
        Touch.tapCentre(aty.findViewById(R.id.divine_input_cancel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 取消 and a one-second idle, the panel is GONE.
        assertEquals(View.GONE, panel.getVisibility());
    }
}
