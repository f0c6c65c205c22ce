package com.ralrazo.scenelib.fragment.postoption;

import com.ralrazo.scenelib.model.TopicInfo;

/**
 * The post screen, told by the topic list which topic is chosen (null for none).
 */
public interface ShareViewsListener {
	void onTopicSelected(TopicInfo topic);
}
