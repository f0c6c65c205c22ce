package com.ralrazo.scenelib.activity;

/**
 * The list of past topics as cards and jump 29 open it; the screen itself is
 * topic.SceneHistoryTopicListAty.
 */
public class TopicHistoryActivity extends com.ralrazo.scenelib.activity.topic.SceneHistoryTopicListAty {
}
