/*
 * Checks that the QA tool opens only while test mode is on, and that the unlock code turns test
 * mode on and stores it in the TEST_SETTING preferences. A plain View with
 * QAToolActivity.QARecognizer as its click listener stands for the title. A second test opens
 * TestInfoShowActivity with a JSON extra, checks that the extra is shown verbatim, and checks that
 * the close button finishes the screen.
 */
package com.dalneno.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.qatool.QAToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Test mode: the unlock code turns it on, and only then does the city list's title open the QA tool. */
@RunWith(RobolectricTestRunner.class)
public class TestControlTest {

    @Test
    public void unlockCodeTurnsOnTestModeWhichOpensTheQaTool() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestControl control = TestControl.getInstance();
        // TestControl is a shared instance whose flag may already be on. Toggling with the code
        // turns it off, so the first click below starts from off.
        if (control.isTestEnabled()) {
            control.toggleTestMode(activity, "201720172017");
        }
        View title = new View(activity);
        title.setOnClickListener(new QAToolActivity.QARecognizer());

        title.performClick();
        // While test mode is off, a click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same code toggles again, this time turning test mode on.
        control.toggleTestMode(activity, "201720172017");
        assertTrue(activity.getSharedPreferences("TEST_SETTING", Context.MODE_PRIVATE)
                .getBoolean("test_setting_is_test_enable", false));
        // With the flag on, the same click must start QAToolActivity.
        title.performClick();
        assertEquals(QAToolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoScreenShowsTheWeatherAnswerAndCloses() {
        Intent intent = new Intent().putExtra(TestInfoShowActivity.testInfoKey, "{\"city\":\"101010100\"}");
        TestInfoShowActivity info = Robolectric.buildActivity(TestInfoShowActivity.class, intent).setup().get();

        // The text view shows the extra exactly as it was passed in.
        assertEquals("{\"city\":\"101010100\"}", ((TextView) info.findViewById(R.id.test_info)).getText().toString());
        info.findViewById(R.id.close).performClick();
        assertTrue(info.isFinishing());
    }
}
