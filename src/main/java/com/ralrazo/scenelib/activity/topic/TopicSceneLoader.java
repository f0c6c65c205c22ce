package com.ralrazo.scenelib.activity.topic;

import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.data.SceneDataParser;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.SceneList;

import java.util.ArrayList;

/**
 * The scenes of a topic screen, shared with the detail screen: each page holds the scenes posted to
 * the topic before the server's timestamp of the page before.
 */
class TopicSceneLoader extends SceneLoader {
	/** Scenes asked for at a time. */
	static final int PAGE_SIZE = 20;

	private final BaseTopicAty activity;

	TopicSceneLoader(BaseTopicAty activity) {
		this.activity = activity;
	}

	@Override
	protected int loadPage(ArrayList<SceneInfo> page) {
		return load(activity, page, scenes.isEmpty() ? 0 : activity.timestamp);
	}

	/** The first page again: the loader's list is replaced by it. */
	void reset(ArrayList<SceneInfo> firstPage) {
		scenes.clear();
		scenes.addAll(firstPage);
	}

	/** Loads the page before timestamp (0: the newest) and keeps the next page's timestamp. */
	static int load(BaseTopicAty activity, ArrayList<SceneInfo> page, long timestamp) {
		SceneList list = new SceneList();
		list.scenes = page;
		int topicId = activity.topic == null ? 0 : activity.topic.id;
		int ret = SceneDataParser.getInstance().loadSceneList(activity, list, 0, timestamp, PAGE_SIZE, topicId,
				new StringBuilder());
		if (ret == 0) {
			activity.timestamp = list.updateTime;
			activity.hasMore = page.size() >= PAGE_SIZE;
		}
		return ret;
	}
}
