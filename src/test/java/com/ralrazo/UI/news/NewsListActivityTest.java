package com.ralrazo.UI.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** The news list (acts 601/602) shows the stand-in channel's cards under its title, pages through them, opens a touched card's act, and offline shows its retry panel. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private static final String HOT = "https://api.calendar.example/api/news/list?channel=hot&page=1";

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void showsTheFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        NewsListActivity activity = open(HOT);
        ListView list = listOf(activity);
        // data/news.json: channel "hot" holds six items, four a page
        waitForCount(list, 1 + 4);
        TextView channel = (TextView) activity.findViewById(R.id.tv_title);
        assertEquals("热点", channel.getText().toString());
        // the channel's title heads the screen, above the cards
        assertTrue(channel.isShown() && bottom(channel) <= Touch.top(list));
        assertEquals(1 + 4, list.getAdapter().getCount());
        // a card shows its headline over its summary
        View card = list.getChildAt(0);
        TextView headline = (TextView) card.findViewById(R.id.title);
        TextView summary = (TextView) card.findViewById(R.id.content);
        assertEquals("今冬首场寒潮将影响北方地区", headline.getText().toString());
        assertEquals("气象台提醒注意防寒保暖。", summary.getText().toString());
        assertTrue(headline.isShown() && summary.isShown() && bottom(headline) <= Touch.top(summary));
        // a touch on the card opens its act through the router
        Touch.tapCentre(card);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getStringExtra(JumpUrlControl.EXTRA_WEB_URL)
                .startsWith("https://api.calendar.example/news/hot/1.html?cAct=4"));
        // scrolled to the end, the list loads the next page
        for (int i = 0; i < 5; i++) {
            list.scrollListBy(list.getHeight());
        }
        waitForCount(list, 1 + 6);
        // six cards and the list's load-more footer
        assertEquals(1 + 6, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.refreshContianer).getVisibility());
        // the back button leaves the list
        Touch.tapCentre(activity.findViewById(R.id.btn_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardOfAStyleTheListDoesNotKnowLeavesTheOtherCardsShown() throws Exception {
        ListView list = listOf(open("https://api.calendar.example/api/news/list?channel=tech&page=1"));
        // data/news.json: channel "tech" holds a style-9 card, then a plain one
        waitForCount(list, 1 + 2);
        // the list lays out its rows again, as a refresh does
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        TextView headline = (TextView) list.getChildAt(1).findViewById(R.id.title);
        assertEquals("手机省电设置", headline.getText().toString());
        assertTrue(headline.isShown());
    }

    /** A Sohu card is filled with the Sohu news that its list asked for, which comes in after the list. */
    @Test
    public void aSohuCardShowsTheSohuNewsLoadedForIt() throws Exception {
        ListView list = listOf(open("https://api.calendar.example/api/news/list?channel=sohu"));
        // data/news.json: channel "sohu" holds one Sohu card, its "sohu" news one article
        TextView headline = null;
        for (int i = 0; i < 120 && headline == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
            headline = list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.title) : null;
        }
        assertNotNull("the Sohu card stays empty", headline);
        assertEquals("冬至吃饺子的由来", headline.getText().toString());
    }

    private static NewsListActivity open(String url) {
        return Robolectric.buildActivity(NewsListActivity.class,
                NewsListActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    private static ListView listOf(NewsListActivity activity) {
        return ((com.lornenor.lib.Widget.PullRefreshLibListView)
                activity.findViewById(R.id.pulltorefreshlv)).getRefreshableView();
    }

    private static int bottom(View view) {
        return Touch.top(view) + view.getHeight();
    }

    private static void waitForCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
        }
    }

    @Test
    public void offlineShowsTheRetryPanel() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // nothing answers: the stand-in knows no such channel
        NewsListActivity activity = open("https://api.calendar.example/api/news/list?channel=none");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshContianer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pulltorefreshlv).getVisibility());
    }
}
