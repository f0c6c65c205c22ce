package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ralrazo.Singletons;
import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.scenelib.activity.PostPhotoActivity;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.model.SceneInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The circle tab lists the hot scenes of the scene server, hottest first, and counts a signed-in user's messages;
 * signed out, a touch on the message badge (its word 消息) opens the sign-in; its post button opens the feed's photo picker,
 * and the feed keeps its grid when the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
public class UICircleActivityTest {

    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void theTabListsTheHotScenesOfTheSceneServer() throws Exception {
        UICircleActivity activity = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        ListView list = findList(activity.findViewById(R.id.mRefreshView));
        ListAdapter adapter = list.getAdapter();
        // the rows between the headers and the load-more footer, which may show before the scenes come
        for (int i = 0; i < 1200 && adapter.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // data/scenes.json: s4 (外滩, 上海) has the highest hot score; its cell shows its city
        SceneInfo first = (SceneInfo) adapter.getItem(list.getHeaderViewsCount());
        assertEquals("s4", first.id);
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("上海", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void afterSignInTheBadgeCountsTheUsersMessages() throws Exception {
        Singletons.forget(ScenePrefs.class);
        signIn.signInToScenes();
        UICircleActivity activity = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.tv_msg_count);
        for (int i = 0; i < 1200 && badge.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // data/scenes.json: two comments by others on calendar_fan's scene s6, none seen yet
        assertEquals("2", badge.getText().toString());
        // and opens the messages
        Touch.tapCentre(badge);
        assertEquals(SceneMsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheBadgeOpensTheSignIn() throws Exception {
        UICircleActivity activity = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        // signed out the badge holds no count: its word and the avatar's tell what they open
        assertEquals("消息", UICitySelectDialogTest.wordOn(activity.findViewById(R.id.tv_msg_count)));
        assertEquals("我的", UICitySelectDialogTest.wordOn(activity.findViewById(R.id.ivAvater1)));
        Touch.tapCentre(activity.findViewById(R.id.tv_msg_count));
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(com.vellano.account.login.MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePostButtonOpensTheFeedsPhotoPicker() throws Exception {
        UICircleActivity activity = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        Touch.tapCentre(activity.findViewById(R.id.btnPost));
        SceneActivity feed = Robolectric.buildActivity(SceneActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(PostPhotoActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFeedStillShowsItsGridAfterTheScreenTurns() throws Exception {
        // the feed is made again, as when the screen turns; its grid comes back into its place
        SceneActivity feed = Robolectric.buildActivity(SceneActivity.class).setup().recreate().get();
        View grid = feed.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(grid != null && grid.isShown());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
