/*
 * Taps the wealth entry of the divination menu and checks that the started intent targets
 * UIDivineInputAty with thing type 4. The menu starts it only after its rings spin, so four
 * seconds of main-looper time are run first.
 */
package com.ralrazo.UI.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrazo.UI.huangli.Finger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Divination menu: a touch on 财运 spins the rings, then opens the cast for wealth. */
@RunWith(RobolectricTestRunner.class)
public class UIDivineMenuAtyTest {

    @Test
    public void wealthOpensItsCast() {
        UIDivineMenuAty menu = Robolectric.buildActivity(UIDivineMenuAty.class).setup().get();
        Finger.tap(menu.findViewById(com.ralrazo.UI.R.id.lay_3));
        // The start follows the spin animation, so the looper must run past its end before an
        // intent exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent cast = shadowOf(menu).getNextStartedActivity();
        assertEquals(UIDivineInputAty.class.getName(), cast.getComponent().getClassName());
        // A default of 0 makes a missing extra fail rather than match.
        assertEquals(4, cast.getIntExtra("param_thing_type", 0));
    }
}
