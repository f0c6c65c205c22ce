/*
 * Calls the router that CUIProxy returns from a bare activity and checks the next activity it
 * starts. A link opens PinterestListActivity with the link and colour as extras. A day opens
 * UICalendarHuLiAllAty with the DateInfo as a serializable dateInfo extra.
 */
package com.ralrazo.cui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalveDex.CUIProxy;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.news.PinterestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the shared UI module opens through the app's router shows the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CUIRouterImplTest {

    @Test
    public void aModuleLinkOpensTheFeedPageOnIt() {
        // A plain Activity is enough as the caller; the router only needs it to start the next
        // screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        CUIProxy.getRouter().openUrl(from, "https://news.example/feed?channel=3", "#ff0000");

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(PinterestListActivity.class.getName(), opened.getComponent().getClassName());
        // The link arrives under PinterestListActivity.urlExtraKey and the colour under navColor,
        // both unchanged.
        assertEquals("https://news.example/feed?channel=3", opened.getStringExtra(PinterestListActivity.urlExtraKey));
        assertEquals("#ff0000", opened.getStringExtra("navColor"));
    }

    @Test
    public void aDayOfTheModuleOpensItsAlmanac() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        CUIProxy.getRouter().openCalendarDay(from, new DateInfo(2026, 3, 8));

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(UICalendarHuLiAllAty.class.getName(), opened.getComponent().getClassName());
        // The day arrives whole, with the same 1-based month it was given.
        DateInfo day = (DateInfo) opened.getSerializableExtra("dateInfo");
        assertEquals(2026, day.year);
        assertEquals(3, day.month);
        assertEquals(8, day.day);
    }
}
