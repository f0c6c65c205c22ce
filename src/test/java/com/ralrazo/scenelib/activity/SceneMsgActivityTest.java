/*
 * Each test builds the message centre fresh and looks at which of its panels shows, signed out or
 * signed in. One test signs in through LoginHandler with the account that owns s6, while the other
 * uses the rule's sign-in. Both wait for the list by idling the main looper and sleeping 25 ms, up
 * to 1200 times, because the comments arrive from the scene server.
 */
package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.CommentNotice;
import com.vellano.account.login.model.LoginHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The message centre: a signed-out user is asked to sign in; a signed-in user sees the comments left on their scenes. */
@RunWith(RobolectricTestRunner.class)
public class SceneMsgActivityTest {

    /**
     * Tests that need a user call signInToScenes; the signed-out test calls nothing.
     */
    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void signedOutTheMessageCentreAsksToSignIn() {
        // Without a sign-in, the hint shows and the content frame is gone.
        SceneMsgActivity activity = Robolectric.buildActivity(SceneMsgActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flContent).getVisibility());
    }

    @Test
    public void theMessageListShowsTheCommentsOnTheUsersScenes() throws Exception {
        // The test's own sign-in: calendar_fan (uid 10002 in data/accounts.json) owns scene s6.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The result is delivered through a main-looper Handler, so the idle below has to run
        // before isLoggedIn turns true.
        LoginHandler.loginByUsername(host, "calendar_fan", "secret_88",
                new Handler(Looper.getMainLooper()), null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginSdk.isLoggedIn());

        SceneMsgActivity activity = Robolectric.buildActivity(SceneMsgActivity.class).setup().get();
        // The pull-to-refresh widget wraps the ListView that actually holds the rows.
        ListView list = ((PullRefreshLibListView) activity.findViewById(R.id.pulltorefreshlv)).getRefreshableView();
        // data/scenes.json: two comments on s6, the newer "海风好舒服" by 晴天 (a row of id -1 is the
        // adapter's line above the messages already seen; the list's footer holds no item)
        List<CommentNotice> messages = new ArrayList<CommentNotice>();
        // The list is rebuilt each pass from the rows past the headers, keeping only rows with an
        // id above 0, so the divider row (id -1) and null items are skipped.
        for (int wait = 0; wait < 1200 && messages.size() < 2; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            messages.clear();
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                CommentNotice notice = (CommentNotice) list.getAdapter().getItem(i);
                if (notice != null && notice.id > 0) {
                    messages.add(notice);
                }
            }
        }
        assertEquals(2, messages.size());
        // Index 0 is the newer comment, so the list shows the newest first.
        assertEquals("海风好舒服", messages.get(0).body);
        assertEquals("晴天", messages.get(0).actor_nickname);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flContent).getVisibility());
    }

    @Test
    public void theTitleSitsAboveTheLoadedListAndBackCloses() throws Exception {
        signIn.signInToScenes();
        SceneMsgActivity activity = Robolectric.buildActivity(SceneMsgActivity.class).setup().get();
        ListView list = ((PullRefreshLibListView) activity.findViewById(R.id.pulltorefreshlv)).getRefreshableView();
        // data/scenes.json: two comments on the user's scene s6
        for (int wait = 0; wait < 1200 && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() < 2; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        TextView title = (TextView) activity.findViewById(R.id.tvUserName);
        int[] titleAt = new int[2];
        int[] listAt = new int[2];
        title.getLocationInWindow(titleAt);
        list.getLocationInWindow(listAt);
        assertTrue(title.isShown() && list.isShown());
        // Index 1 of each location is y, so the title's bottom edge must not go below the list's
        // top edge.
        assertTrue("the title 消息 sits under the list", titleAt[1] + title.getHeight() <= listAt[1]);
        // loaded: the loading mark is gone
        assertTrue(!activity.findViewById(R.id.pb).isShown());
        Touch.tapCentre(activity.findViewById(R.id.btnBack));
        // Tapping back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
