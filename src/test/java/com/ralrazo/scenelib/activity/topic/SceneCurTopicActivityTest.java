package com.ralrazo.scenelib.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UICircleActivity;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.scenelib.model.TopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** A topic's screen lists the scenes posted to it; its title bar unfolds the title; its history button opens the past topics, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SceneCurTopicActivityTest {

    @Before
    public void server() throws Exception {
        StandinServer.start();
    }

    @Test
    public void theTopicListsItsScenesAndOpensThePastTopics() throws Exception {
        TopicInfo topic = new TopicInfo();
        topic.id = 11;
        topic.title = "晒晒今天的天空";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneCurTopicActivity.class);
        intent.putExtra("topic", topic);
        SceneCurTopicActivity activity = Robolectric.buildActivity(SceneCurTopicActivity.class, intent).setup().get();
        for (int i = 0; i < 1200 && activity.topicAdapter.getSceneInfo(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // data/scenes.json: topic 11 takes the scenes of tag 2, s4 (5 h ago) before s2 (9 h ago)
        assertEquals("s4", activity.topicAdapter.getSceneInfo(0).id);
        assertEquals("s2", activity.topicAdapter.getSceneInfo(1).id);
        assertNull(activity.topicAdapter.getSceneInfo(2));
        assertEquals("晒晒今天的天空", ((TextView) activity.headerView.findViewById(R.id.topic_header_title)).getText().toString());
        // a touch on the title bar unfolds the topic's title, and the fold label takes the bar's place
        assertEquals(View.GONE, activity.topicTitleView.getVisibility());
        Touch.tapCentre(activity.headerTitleBar);
        assertEquals(View.GONE, activity.headerTitleBar.getVisibility());
        assertEquals(View.VISIBLE, activity.topicTitleView.getVisibility());
        assertEquals(View.VISIBLE, activity.headerTitleLabel.getVisibility());

        Touch.tapCentre(activity.findViewById(R.id.today_topic_history));
        pastTopics(SceneHistoryTopicListAty.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCircleTabsFindAllOpensThePastTopics() throws Exception {
        UICircleActivity circle = Robolectric.buildActivity(UICircleActivity.class).setup().get();
        View findAll = circle.findViewById(R.id.tv_find_all);
        // the find card shows once the my-page request (act 122) brings its entries
        for (int i = 0; i < 1200 && !(findAll.isShown() && findAll.getWidth() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Touch.tapCentre(findAll);
        Intent history = shadowOf(circle).getNextStartedActivity();
        assertEquals(TopicHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(pastTopics(TopicHistoryActivity.class, history).findViewById(2131166559).isShown());
    }

    /** The past topics' screen of that class, started by the intent: once loaded it lists the stand-in's two topics. */
    private static SceneHistoryTopicListAty pastTopics(Class<? extends SceneHistoryTopicListAty> screen, Intent history)
            throws InterruptedException {
        SceneHistoryTopicListAty list = Robolectric.buildActivity(screen, history).setup().get();
        for (int i = 0; i < 1200 && list.topicAdapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, list.topicAdapter.getCount());
        assertEquals("家乡的味道", list.topicAdapter.getTopic(0).title);
        return list;
    }
}
