package com.ralrazo.scenelib.fragment.postoption;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ralrazo.scenelib.adapter.TopicListAdapter;
import com.ralrazo.scenelib.data.SceneDataParser;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.utils.image.ImageLoadOptions;

import java.util.ArrayList;

/**
 * The first page of topics a post can go under (GET /topics/list), shown in the fragment's list;
 * an empty answer shows the empty text.
 */
class LoadTopicsTask extends AsyncTask<Void, Void, Integer> {
	static final int PAGE_SIZE = 20;
	/** upload_type of the topics that take posts. */
	static final int UPLOAD_TYPE = 1;

	final TopicListFragment fragment;
	final Context context;
	final ArrayList<TopicInfo> page = new ArrayList<TopicInfo>();

	LoadTopicsTask(TopicListFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity().getApplicationContext();
	}

	/** The create time of the last topic shown; the next page starts after it. */
	long getPreTimestamp() {
		return 0;
	}

	@Override
	protected void onPreExecute() {
		fragment.loading = true;
		fragment.showLoading(true);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return SceneDataParser.getInstance().loadTopicList(context, page, getPreTimestamp(), PAGE_SIZE,
				UPLOAD_TYPE, new StringBuilder());
	}

	@Override
	protected void onPostExecute(Integer result) {
		fragment.loading = false;
		if (fragment.getView() == null) {
			return;
		}
		fragment.showLoading(false);
		fragment.hasMore = result == 0 && !page.isEmpty();
		if (fragment.adapter == null) {
			fragment.adapter = new TopicListAdapter(fragment.getActivity(), page, new ImageLoadOptions());
			fragment.listView.setAdapter(fragment.adapter);
			fragment.listView.setOnScrollListener(fragment);
		} else {
			fragment.adapter.addTopics(page);
			fragment.adapter.notifyDataSetChanged();
		}
		fragment.emptyView.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	void cancelTask() {
		cancel(true);
	}
}
