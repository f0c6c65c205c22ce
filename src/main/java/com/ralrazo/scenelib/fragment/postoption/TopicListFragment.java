/*
 * List of topics to attach to a post, with paging on scroll. When no adapter exists yet it starts
 * a LoadTopicsTask, and otherwise it reattaches the existing adapter. onScroll marks when the end
 * of the list is on screen. When scrolling stops there, with no load running and more pages
 * available, a LoadMoreTopicsTask starts. Tapping a different topic updates selectedTopic, redraws
 * the list and tells the ShareViewsListener, and a topic whose id is 0 clears the choice.
 */
package com.ralrazo.scenelib.fragment.postoption;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.TopicListAdapter;
import com.ralrazo.scenelib.model.TopicInfo;

/**
 * 图文发布选择话题
 */
public class TopicListFragment extends Fragment implements
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	TextView emptyView;
	private ShareViewsListener listener;
	private View rootView;

	/**
	 * Read in onScrollStateChanged so that no page load starts while one is running.
	 */
	boolean loading;

	/**
	 * 当前选中的话题
	 */
	TopicInfo selectedTopic;
	TopicListAdapter adapter;
	/**
	 * Whether another page can be requested; it gates LoadMoreTopicsTask together with loading and
	 * nearEnd.
	 */
	boolean hasMore;

	private LoadTopicsTask loadTask;
	ListView listView;
	private ImageView loadingIcon;
	/**
	 * Set in onScroll and read when scrolling stops.
	 */
	private boolean nearEnd;

	public TopicListFragment() {
	}

	public TopicListFragment(TopicInfo selectedTopic) {
		this.selectedTopic = selectedTopic;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.scenelib_post_topic_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		loadingIcon = (ImageView) rootView.findViewById(R.id.progressbar);
		emptyView = (TextView) rootView.findViewById(R.id.scenelib_empty);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// The adapter outlives the view, so when the view is built again for this instance the
		// loaded topics are shown without a new request.
		if (adapter == null) {
			loadTask = new LoadTopicsTask(this);
			loadTask.execute();
		} else {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ShareViewsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTopicListItemClick");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, which is why onItemClick checks it before calling.
		listener = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && nearEnd && !loading && hasMore) {
			new LoadMoreTopicsTask(this).execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last item or the one before it is visible: 10 items with rows 5 to 8 on
		// screen give 5 + 4 = 9 >= 9.
		nearEnd = totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TopicInfo topic = (TopicInfo) listView.getAdapter().getItem(position);
		// Tapping the topic that is already selected does nothing.
		if (selectedTopic == null || !selectedTopic.equals(topic)) {// 话题不同
			// Id 0 stands for choosing no topic, so the selection is cleared and the listener
			// receives null.
			if (topic.id == 0) {// 不选择话题
				selectedTopic = null;
			} else {
				selectedTopic = topic;
			}
			((TopicListAdapter)listView.getAdapter()).notifyDataSetChanged();
			if (listener != null)
				listener.onTopicSelected(selectedTopic);
		}
	}

	protected void showLoading(boolean show) {
		if (show) {
			// The icon's drawable must be an AnimationDrawable for the casts here.
			loadingIcon.setVisibility(View.VISIBLE);
			((AnimationDrawable)loadingIcon.getDrawable()).start();
		} else {
			loadingIcon.setVisibility(View.GONE);
			((AnimationDrawable)loadingIcon.getDrawable()).stop();
		}
	}

	/**
	 * 取消选择已选话题
	 */
	public void clearSelection() {
		// adapter must not be null when this is called.
		selectedTopic = null;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		loadTask.cancelTask();
	}

}
