/*
 * Shows a past topic on top of BaseTopicAty. initData adds the topic's start and end dates to the
 * header and, when the topic has no scenes, inflates a tip and hands the topic to
 * TopicPostFragment. start2 launches it with the "topic" extra that the base initData reads. The
 * class keeps its own static scene stack, separate from the one in SceneCurTopicActivity.
 */
package com.ralrazo.scenelib.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.ViewStub;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.fragment.TopicPostFragment;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.util.SceneUtils;

import java.util.Stack;

public class SceneHistoryTopicAty extends BaseTopicAty {

	@Override
	protected void initData() {
		super.initData();
		TextView topicTimeRange = (TextView) headerView.findViewById(R.id.topic_time_range);
		// Both times are multiplied by 1000 as longs before formatting, so the header reads like
		// "yyyy.MM.dd-yyyy.MM.dd".
		long startTime = topic.createTime * 1000L;
		long endTime = topic.endTime * 1000L;
		StringBuilder builder = new StringBuilder();
		builder.append(SceneUtils.formatTimestamp(startTime, "yyyy.MM.dd")).append('-')
		.append(SceneUtils.formatTimestamp(endTime, "yyyy.MM.dd"));
		topicTimeRange.setText(builder.toString());
		// The ViewStub is inflated only when the scene count is exactly zero, and only once per
		// initData call.
		if (topic.sceneNum == 0) {
			((ViewStub) headerView.findViewById(R.id.top_no_one_tip))
					.inflate();
			FragmentManager fm = getSupportFragmentManager();
			TopicPostFragment fragment = (TopicPostFragment) fm
					.findFragmentById(R.id.topic_post_fragment);
			fragment.setTopic(topic);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.scene_history_topic;
	}

	@Override
	protected int getHeaderLayoutId() {
		return R.layout.scene_history_topic_header;
	}

	@Override
	protected int getEmptyLayoutId() {
		return 2131362715;
	}

	public static void start2(Context context,
			TopicInfo topic) {
		Intent intent = new Intent(context, SceneHistoryTopicAty.class);
		intent.putExtra("topic", topic);

		context.startActivity(intent);
	}

	/**
	 * This stack is shared by every instance of this class only, and getCurrentScene reads it.
	 */
	public static Stack topicStack;

	@Override
	public Stack getSceneStack() {
		return topicStack;
	}
	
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
	
}
