package com.ralrazo.scenelib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.image.ImageLoadOptions;

import java.util.ArrayList;

/**
 * The past topics list; in select mode (from the post screen) each row's topic_selected mark shows
 * on the chosen topic and carries the row's position as its tag.
 */
public class SceneHistoryTopicAdapter extends TopicListAdapter {
	private boolean selectMode;
	private TopicInfo selectedTopic;

	public SceneHistoryTopicAdapter(Context context) {
		super(context, new ArrayList<TopicInfo>(), new ImageLoadOptions());
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setSelectedTopic(TopicInfo topic) {
		selectedTopic = topic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = super.getView(position, convertView, viewGroup);
		View mark = view == null ? null : view.findViewById(R.id.topic_selected);
		if (mark != null) {
			mark.setTag(position);
			TopicInfo topic = getTopic(position);
			mark.setVisibility(selectMode && selectedTopic != null && topic.id == selectedTopic.id
					? View.VISIBLE : View.GONE);
		}
		return view;
	}
}
