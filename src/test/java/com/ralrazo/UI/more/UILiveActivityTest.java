/*
 * Builds UILiveActivity with StandinServer running and checks that its content view is a
 * RecyclerView laid out in a grid of four spans.
 */
package com.ralrazo.UI.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's "More" tab opens its grid of life services. */
@RunWith(RobolectricTestRunner.class)
public class UILiveActivityTest {

    @Test
    public void theMoreTabShowsTheServiceGrid() throws Exception {
        standin.server.StandinServer.start();
        UILiveActivity tab = Robolectric.buildActivity(UILiveActivity.class).setup().get();

        // The android.R.id.content frame holds the view passed to setContentView, so child 0 is
        // the screen's root view.
        View content = ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof RecyclerView);
        RecyclerView.LayoutManager layout = ((RecyclerView) content).getLayoutManager();
        // The cast throws ClassCastException if the layout manager is not a GridLayoutManager,
        // which fails the test.
        assertEquals(4, ((GridLayoutManager) layout).getSpanCount());
    }
}
