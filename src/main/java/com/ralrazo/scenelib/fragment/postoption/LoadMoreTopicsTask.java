package com.ralrazo.scenelib.fragment.postoption;

import com.ralrazo.scenelib.model.TopicInfo;

/** The next page of topics, after the last one shown. */
class LoadMoreTopicsTask extends LoadTopicsTask {

	LoadMoreTopicsTask(TopicListFragment fragment) {
		super(fragment);
	}

	@Override
	long getPreTimestamp() {
		int count = fragment.adapter.getCount();
		return count == 0 ? 0 : ((TopicInfo) fragment.adapter.getItem(count - 1)).createTime;
	}
}
