package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen: its start button closes it with an OK result for the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class UIHelpInfoAtyTest {

    @Test
    public void theStartButtonClosesTheHelpWithOk() {
        UIHelpInfoAty help = Robolectric.buildActivity(UIHelpInfoAty.class).setup().get();

        help.findViewById(R.id.btn_start_use_application).performClick();

        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }
}
