package com.ralrazo.scenelib.activity;

import com.ralrazo.scenelib.activity.topic.SceneCurTopicActivity;

/**
 * The current topic screen as jump 312 opens it (extras ActionUrl, PARAM_SHOW_HISTORY); the screen
 * itself is SceneCurTopicActivity.
 */
public class SceneTopicActivity extends SceneCurTopicActivity {
}
