package com.ralrazo.scenelib.fragment.view;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.scenelib.fragment.BasePostFragment;
import com.ralrazo.scenelib.model.TopicInfo;

/** The post control of a topic screen: the post goes under its topic (extra "topic"). */
public class TopicPostView extends PostOptionView {
	private TopicInfo topic;

	public TopicPostView(BasePostFragment fragment, Activity activity) {
		super(fragment, activity);
	}

	public void setTopic(TopicInfo topic) {
		this.topic = topic;
	}

	@Override
	protected void addPostExtras(Intent intent) {
		if (topic != null) {
			intent.putExtra("topic", topic);
		}
	}
}
