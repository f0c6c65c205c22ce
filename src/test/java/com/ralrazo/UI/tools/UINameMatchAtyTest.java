package com.ralrazo.UI.tools;

import static org.junit.Assert.assertTrue;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Name match: its 返回 answers a touch and leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class UINameMatchAtyTest {

    @Test
    public void backLeavesTheScreen() {
        UINameMatchAty aty = Robolectric.buildActivity(UINameMatchAty.class).setup().get();
        Finger.tap(aty.findViewById(R.id.btnTitleLeft));
        assertTrue(aty.isFinishing());
    }
}
