/*
 * Builds each web screen with title and url extras, taps its left_menu view with Finger.tap and
 * asserts the activity is finishing.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tools' web screens (supplier page, mall) leave by a touch on their title bar's 返回. */
@RunWith(RobolectricTestRunner.class)
public class ToolWebScreensTest {

    @Test
    public void backLeavesEachWebScreen() {
        for (Class<? extends Activity> screen : new Class[] {UIElecSupplierWebviewAty.class, UIHLiMallAty.class}) {
            // Each screen gets a fresh intent with the same title and url extras.
            Intent intent = new Intent().putExtra("title", "商城").putExtra("url", "http://mall.example/");
            Activity aty = Robolectric.buildActivity(screen, intent).setup().get();
            Finger.tap(aty.findViewById(R.id.left_menu));
            // The class name is the failure message, so a failure tells which screen stayed open.
            assertTrue(screen.getSimpleName(), aty.isFinishing());
        }
    }
}
