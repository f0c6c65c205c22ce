/*
 * Topic option screen for a post. BasePostFragment gets a TopicPostView from createPostView. This
 * fragment keeps the chosen topic, hands it to that view and saves it across recreation.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.fragment.view.PostOptionView;
import com.ralrazo.scenelib.fragment.view.TopicPostView;
import com.ralrazo.scenelib.model.TopicInfo;

public class TopicPostFragment extends BasePostFragment {

	private TopicInfo topic;

	@Override
	protected PostOptionView createPostView() {
		return new TopicPostView(this, activity);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Attaches the layout to container and returns container, as a non-null root does with
		// this inflate overload.
		return inflater.inflate(R.layout.scenelib_post_topic, container);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// A saved topic replaces the field; postView must already exist after
			// super.onActivityCreated, since it is cast and used without a null check.
			topic = savedInstanceState.getParcelable("topic");
		}
		((TopicPostView) postView).setTopic(topic);
	}

	public void setTopic(TopicInfo topic) {
		this.topic = topic;
		// Before the view exists the topic is only stored, and onActivityCreated hands it over
		// later.
		if (postView != null) {
			((TopicPostView) postView).setTopic(topic);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("topic", topic);
	}
	
}
