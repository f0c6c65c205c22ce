/*
 * Two Robolectric tests of the information screens. The first turns a link into an intent through
 * JumpUrlControl.getJumpIntent, checks that it targets InformationListActivity, builds that
 * activity and waits for its list to fill. The second builds InformationListTabActivity directly
 * and checks that a tap on its retry panel leaves the panel and the connect-network hint in place.
 */
package com.ralrazo.UI.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/**
 * An information link (router act 603) opens the information list, which pages its feed from the
 * stand-in; the information tab has no feed of its own, and a tap on its retry panel asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationListActivityTest {

    @Test
    public void act603OpensTheInformationListWithItsFeed() throws Exception {
        // The server is started before the activity, which requests its first page during setup.
        StandinServer.start();
        Intent intent = JumpUrlControl.getJumpIntent(RuntimeEnvironment.getApplication(),
                "https://api.calendar.example/api/news/list?channel=hot&page=1&cAct=603");
        // The cAct value in the link decides which activity the router picks.
        assertEquals(InformationListActivity.class.getName(), intent.getComponent().getClassName());
        InformationListActivity activity = Robolectric.buildActivity(InformationListActivity.class, intent)
                .setup().get();
        ListView list = ((com.lornenor.lib.Widget.PullRefreshLibListView)
                activity.findViewById(R.id.pulltorefreshlv)).getRefreshableView();
        // Waits until the adapter holds four cards plus the footer; idleFor advances the looper's
        // clock by 50 ms to run delayed posts, and the sleep gives the loading thread time to
        // answer, for at most 400 rounds.
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() < 1 + 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(75);
        }
        // data/news.json: channel "hot", four cards a page, and the list's load-more footer
        assertEquals(1 + 4, list.getAdapter().getCount());
    }

    @Test
    public void theTabWithoutAFeedKeepsItsRetryPanel() throws Exception {
        InformationListTabActivity activity = Robolectric.buildActivity(InformationListTabActivity.class).setup().get();
        View panel = activity.findViewById(R.id.refreshContianer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // After the tap, ten rounds of about 50 ms give any request the tap might start a chance
        // to run before the panel is checked again.
        panel.performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.please_connect_network),
                ((TextView) activity.findViewById(R.id.hintTextView)).getText().toString());
    }
}
