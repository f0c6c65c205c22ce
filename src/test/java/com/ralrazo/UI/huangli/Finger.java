package com.ralrazo.UI.huangli;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrazo.Touch;

import java.time.Duration;

/** A finger on the almanac, which ignores touches for 500 ms after it opens: a moment's look, then a tap. */
public final class Finger {

    private Finger() {
    }

    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Touch.tapCentre(view);
    }
}
