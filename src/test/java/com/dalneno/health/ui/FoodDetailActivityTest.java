/*
 * Opens the detail page for food 1005 against StandinServer and waits until the "suitable" tag
 * cell has been bound. It scrolls that cell into view and taps it, checks that
 * FoodRelationshipActivity was started, then builds that activity from the captured intent.
 * Finally it waits for the relationships list to fill.
 */
package com.dalneno.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.health.R;
import com.ralrazo.request.RequestManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** A food's detail page from the food server; its "suitable" tag opens the food's relationships. */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
        // RequestManager is initialised before any activity is built, because the pages below
        // issue their requests as soon as setup() runs.
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void detailShownAndItsTagOpensTheRelationships() throws Exception {
        Intent intent = FoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1005, "番茄");
        FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
        RecyclerView cells = (RecyclerView) detail.findViewById(R.id.rv_list);
        View tag = null;
        // Each round advances the looper clock by 20 ms and sleeps 50 ms, up to 600 rounds. The
        // tag exists only once the server's answer has been bound into a cell.
        for (int i = 0; i < 600 && tag == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
            tag = cells.findViewById(R.id.htv_appropriate);
        }
        assertNotNull(tag);
        // a finger scrolls the page until the tag is on the screen, then touches it
        int[] at = new int[2];
        tag.getLocationInWindow(at);
        // Scrolls by the part of the tag below the root view. For example, a tag top of 1700 with
        // a height of 150 in a root 1800 tall gives a scroll of 50; a tag already fully on screen
        // gives a negative value, clamped to 0.
        cells.scrollBy(0, Math.max(0, at[1] + tag.getHeight() - tag.getRootView().getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap at the centre, which only works once the tag lies within the visible window.
        com.ralrazo.Touch.tapCentre(tag);

        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(FoodRelationshipActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is only recorded, not launched, so the test builds the next screen
        // from it itself.
        FoodRelationshipActivity relationships = Robolectric.buildActivity(FoodRelationshipActivity.class, opened)
                .setup().get();
        RecyclerView list = (RecyclerView) relationships.findViewById(R.id.rv_list);
        // Waits until the relationships answer has filled the adapter, up to 600 rounds of 50 ms.
        for (int i = 0; i < 600 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // data/food.json pairs 番茄 with 菠菜 only: the "相宜" header and that match
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
