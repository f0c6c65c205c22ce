/*
 * Sets up the current-topic screen on top of BaseTopicAty with its own layouts and a static scene
 * stack. When a topic is present, the topic is passed to the embedded TopicPostFragment. The
 * history button is enabled and opens SceneHistoryTopicListAty, passing the topic's createTime
 * under "pre_timestmap".
 */
package com.ralrazo.scenelib.activity.topic;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneItemClickListener;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.fragment.TopicPostFragment;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.Stack;

public class SceneCurTopicActivity extends BaseTopicAty implements View.OnClickListener,
		SceneItemClickListener {

	private TextView historyButton;
	/**
	 * Static, so every instance shares it and getCurrentScene can read it without an activity.
	 */
	public static Stack topicStack;
	
	@Override
	protected int getLayoutId() {
		return R.layout.scene_cur_topic;
	}
	
	@Override
	protected void initViews() {
		// Looked up here so that it is already set when initData registers its click listener.
		historyButton = (TextView) findViewById(R.id.today_topic_history);
		super.initViews();
	}

	@Override
	protected void initData() {
		super.initData();
		// The fragment and the history button are wired only when a topic arrived; otherwise the
		// button has no listener.
		if (topic != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			TopicPostFragment fragment = (TopicPostFragment) fragmentManager
					.findFragmentById(R.id.topic_post_fragment);
			fragment.setTopic(topic);
			historyButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_topic_history:
			if (topic != null) {
				Intent intent = new Intent(this,
						SceneHistoryTopicListAty.class);
				TopicInfo sceneTopic = topic;
				intent.putExtra("pre_timestmap",
						sceneTopic.createTime);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getHeaderLayoutId() {
		return R.layout.scence_cur_topic_header;
	}

	@Override
	protected int getEmptyLayoutId() {
		return 2131362712;
	}

	@Override
	public Stack getSceneStack() {
		return topicStack;
	}
	
	/**
	 * Returns the loader of the most recently created instance that is still alive, or null when
	 * none remain.
	 */
	public static SceneLoader getCurrentScene() {
		if (!topicStack.isEmpty()) {
			return (SceneLoader) topicStack.peek();
		}

		return null;
	}
	
	@Override
	public void setSceneStack(Stack stack) {
		topicStack = stack;
	}

	@Override
	protected void onNoMoreTopics() {
		super.onNoMoreTopics();
		FragmentManager fragmentManager = getSupportFragmentManager();
		TopicPostFragment fragment = (TopicPostFragment) fragmentManager
				.findFragmentById(R.id.topic_post_fragment);
		if (fragment != null) {
			fragment.setTopic(topic);
		}
		historyButton.setOnClickListener(this);
	}

}
