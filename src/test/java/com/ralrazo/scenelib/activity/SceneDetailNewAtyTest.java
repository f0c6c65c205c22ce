/*
 * Every test builds the detail page from an Intent that carries a SceneInfo through IntentUtils,
 * and openSignedIn adds a sign-in and waits for the like count before handing the page back. Work
 * from the scene server arrives on background threads, so each wait idles the main looper and
 * sleeps 25 ms, up to 1200 times (about 30 s), until the expected state appears. The tests that
 * change server data each use their own scene: s5 and s2 for likes, s3 for a comment, and s6 for
 * the comment switch. Views without an R.id constant are found by their pinned numeric ids.
 */
package com.ralrazo.scenelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.StandinSignIn;
import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.model.UserRecord;


import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

import java.util.ArrayList;


/**
 * A scene's detail page loads the scene and lists its comments from the scene server; a signed-in
 * user's like and comment are sent and shown, an emoji or a fast comment goes after the comment's
 * text, and the author's follow button switches comments; the action menu deletes or reports the
 * scene shown at the time.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailNewAtyTest {

    /**
     * The rule gives each test its own sign-in; the first test never calls signInToScenes.
     */
    @Rule
    public final StandinSignIn signIn = new StandinSignIn();

    @Test
    public void theDetailPageListsTheScenesComments() throws Exception {
        // The cover follows the id + "_p0" pattern that openSignedIn also uses.
        SceneInfo scene = new SceneInfo();
        scene.id = "s1";
        scene.cover = "s1_p0";
        scene.creator = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailNewAty.class);
        IntentUtils.putExtra(intent, scene);
        SceneDetailNewAty activity = Robolectric.buildActivity(SceneDetailNewAty.class, intent).setup().get();
        // scene_detail_list, pinned in public.xml
        ListView list = (ListView) activity.findViewById(2131166700);
        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes header views, so the loop stops once at least one row sits
        // past the headers.
        for (int i = 0; i < 1200 && adapter.getCount() <= list.getHeaderViewsCount(); i++) {
            // idle runs the work posted back to the main thread, and the sleep gives the loading
            // thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // data/scenes.json holds two comments on s1, the first "真美！"
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount());
        // The first comment row comes right after the headers, at index getHeaderViewsCount().
        UserRecord first = (UserRecord) adapter.getItem(list.getHeaderViewsCount());
        assertEquals("真美！", first.text);
        assertTrue(first.nickname.length() > 0);
    }

    @Test
    public void aSignedInUsersLikeIsSentAndShown() throws Exception {
        // like count and like button, pinned in public.xml; data/scenes.json gives s5 21 likes
        SceneDetailNewAty activity = openSignedIn("s5", 1002);
        TextView likes = (TextView) activity.findViewById(2131166654);
        // "喜欢 21" is the loaded count; the click raises it to 22 before any server reply comes
        // back.
        assertEquals("喜欢 21", likes.getText().toString());
        activity.findViewById(2131166644).performClick();
        assertEquals("喜欢 22", likes.getText().toString());

        SceneDetail detail = new SceneDetail();
        // A fresh detail is read straight from the server on each pass until it reports 22 likes,
        // so this checks what the server stored rather than what the page shows.
        for (int i = 0; i < 1200 && detail.favor_num != 22; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            SceneManager.getInstance().loadSceneDetail(RuntimeEnvironment.getApplication(), detail, "s5", new StringBuilder());
        }
        assertEquals(22, detail.favor_num);
        // The like is recorded on the scene's first photo as well as in the count.
        assertTrue(detail.photos[0].favored);
    }

    @Test
    public void aLikeTheSceneServerCannotBeReachedForIsTakenBackWithTheError() throws Exception {
        // s2, which no other test likes
        SceneDetailNewAty activity = openSignedIn("s2", 1002);
        TextView likes = (TextView) activity.findViewById(2131166654);
        String before = likes.getText().toString();
        // the network drops before the tap
        StandinServer.stop();
        try {
            activity.findViewById(2131166644).performClick();
            // The count changes at once on the tap, before the failure is known.
            assertFalse(before.equals(likes.getText().toString()));
            // The toast marks that the failure has been handled, which is why the wait stops on
            // it.
            for (int i = 0; i < 1200 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } finally {
            // Restarting in finally lets later tests reach the server even if an assertion above
            // fails.
            StandinServer.start();
        }
        // After the failure the count goes back to its value from before the tap.
        assertEquals(before, likes.getText().toString());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUsersCommentIsSentAndShownAndAnEmptyOneIsNot() throws Exception {
        SceneDetailNewAty activity = openSignedIn("s3", 1003);
        ListView list = (ListView) activity.findViewById(2131166700);
        // This count includes headers; sending with an empty field must leave it unchanged.
        int shown = list.getAdapter().getCount();
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(shown, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.etComment)).setText("早餐看着好香");
        activity.findViewById(R.id.btnSend).performClick();
        // The new comment adds exactly one row and sits first, right after the headers.
        assertEquals(shown + 1, list.getAdapter().getCount());
        UserRecord mine = (UserRecord) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("早餐看着好香", mine.text);
        // the server's id replaces -1 once the comment is stored
        for (int i = 0; i < 1200 && mine.id <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(mine.id > 0);
    }

    @Test
    public void anEmojiGoesAfterTheTextAndTheCursorBehindItThenAFastCommentFollows() throws Exception {
        SceneDetailNewAty activity = openSignedIn("s3", 1003);
        EditText input = (EditText) activity.findViewById(R.id.etComment);
        input.setText("早餐看着好香");
        // the cursor back at the start: the emoji panel's first emoji still goes after the text, the cursor behind it
        input.setSelection(0);
        Touch.tapCentre(activity.findViewById(R.id.btnEmoji));
        // 100 ms of looper time lets the emoji panel open before its tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Touch.tapCentre(activity.findViewById(R.id.scene_tab_emoji));
        GridView emojis = (GridView) ((ViewPager) activity.findViewById(R.id.emoji_pager)).getChildAt(0);
        Touch.tapCentre(emojis.getChildAt(0));
        assertEquals("早餐看着好香\uFFFC", input.getText().toString());
        assertEquals(7, input.getSelectionStart());
        // a fast comment adds its emoji and its words after that
        Touch.tapCentre(activity.findViewById(R.id.scene_tab_kuaiping));
        Touch.tapCentre(((GridView) activity.findViewById(R.id.gvKuaiping)).getChildAt(0));
        assertEquals("早餐看着好香\uFFFC\uFFFC赞一个", input.getText().toString());
        assertEquals(input.length(), input.getSelectionStart());
    }

    @Test
    public void theAuthorsFollowButtonSwitchesCommentsOffOnTheServer() throws Exception {
        // s6 is the signed-in user's own scene; the follow button (pinned in public.xml) asks first
        SceneDetailNewAty activity = openSignedIn("s6", 10002);
        View follow = activity.findViewById(2131166647);
        follow.performClick();
        // The switch changes only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button becomes selected only after the server replies, so the test waits for it.
        for (int i = 0; i < 1200 && !follow.isSelected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(follow.isSelected());
        SceneStats.IntTriple switches = new SceneStats.IntTriple();
        // Reading user 10002's switches from the server confirms that comments are now off
        // (commentOn 0).
        SceneManager.getInstance().loadCommentSwitch(RuntimeEnvironment.getApplication(), switches, 10002, new StringBuilder());
        assertEquals(0, switches.commentOn);
    }

    @Test
    public void signedInTheCommentRowsShowUnderTheSceneAndNoSignInButton() throws Exception {
        SceneDetailNewAty activity = openSignedIn("s1", 1001);
        ListView list = (ListView) activity.findViewById(2131166700);
        for (int i = 0; i < 1200 && list.getAdapter().getCount() <= list.getHeaderViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // the user scrolls down to the comments; a touch on 真美！ (by 云朵) starts a reply to it
        View row = null;
        // The list makes rows only for the positions on screen, so it scrolls half a screen at a
        // time, up to 20 times, and looks for the row whose tvContent reads "真美！".
        for (int i = 0; i < 20 && row == null; i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView text = (TextView) list.getChildAt(c).findViewById(R.id.tvContent);
                if (text != null && "真美！".equals(text.getText().toString())) {
                    row = list.getChildAt(c);
                }
            }
        }
        Touch.tapCentre(row);
        EditText input = (EditText) activity.findViewById(R.id.etComment);
        // The hint names the author of the comment being answered.
        assertEquals("@云朵", input.getHint().toString());
        // The input must be visible and laid out wider than it is tall.
        assertTrue(input.isShown() && input.getWidth() > input.getHeight());
        // Signed in, the sign-in button stays hidden.
        assertFalse(activity.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void theActionMenuNamesTheSceneShownNow() throws Exception {
        signIn.signInToScenes();
        // another user's s1, then the signed-in user's own s6: its menu deletes, another's reports
        ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
        for (String id : new String[] {"s1", "s6"}) {
            SceneInfo scene = new SceneInfo();
            scene.id = id;
            scene.cover = id + "_p0";
            // s6 belongs to the signed-in user (10002) and s1 to another user (1001).
            scene.creator = id.equals("s6") ? 10002 : 1001;
            scenes.add(scene);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailNewAty.class);
        // The scene shown first is s1, and the whole list feeds the view pager.
        IntentUtils.putExtra(intent, scenes.get(0));
        IntentUtils.putExtraList(intent, scenes);
        SceneDetailNewAty activity = Robolectric.buildActivity(SceneDetailNewAty.class, intent).setup().get();
        activity.getActionButton().performClick();
        assertEquals("举报", menuTitle(activity));
        // The popup is dismissed so that the next click opens a fresh menu.
        activity.popupWindow.dismiss();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        activity.getActionButton().performClick();
        assertEquals("删除", menuTitle(activity));
    }

    /**
     * Reads the option title from the popup that is currently open.
     */
    private static String menuTitle(SceneDetailNewAty activity) {
        return ((TextView) activity.popupWindow.getContentView().findViewById(R.id.tv_scene_option_title)).getText().toString();
    }

    /** The test's own sign-in, then a scene's loaded detail page. */
    private SceneDetailNewAty openSignedIn(String sceneId, long creator) throws Exception {
        signIn.signInToScenes();
        // The scene config must be ready before the page opens, or the wait below could not rely
        // on it.
        assertTrue(SceneConfig.getInstance().isReady());
        SceneInfo scene = new SceneInfo();
        scene.id = sceneId;
        scene.cover = sceneId + "_p0";
        scene.creator = creator;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDetailNewAty.class);
        IntentUtils.putExtra(intent, scene);
        SceneDetailNewAty activity = Robolectric.buildActivity(SceneDetailNewAty.class, intent).setup().get();
        TextView likes = (TextView) activity.findViewById(2131166654);
        // The like count's "喜欢 " prefix appears only once the detail has loaded, so returning
        // after it means the page is ready.
        for (int i = 0; i < 1200 && !likes.getText().toString().startsWith("喜欢 "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }
}
