/*
 * Lists past topics in a pull-to-refresh list, in one of two modes chosen by the
 * "is_from_scene_post_aty" extra. In browse mode, tapping a topic opens SceneHistoryTopicAty. In
 * select mode, tapping toggles a single selection, and OK returns the chosen topic as the activity
 * result under "topic". Back always finishes with RESULT_CANCELED. LoadHistoryTopicsTask fills the
 * adapter, and separate listeners handle refresh and reaching the last item.
 */
package com.ralrazo.scenelib.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.adapter.SceneHistoryTopicAdapter;
import com.ralrazo.scenelib.model.TopicInfo;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;

public class SceneHistoryTopicListAty extends BaseSceneActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	PullToRefreshListView topicListView;
	private com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener refreshListener = new HistoryRefreshListener(this);
	private com.nd.calendar.thirdparty.pulltorefresh.OnLastItemVisibleListener scrollListener = new HistoryScrollListener(this);
	protected ImageView loadingView;

	boolean hasMore;
	/**
	 * 从装扮贴进来，进入选择话题模式。
	 */
	boolean fromScenePost;
	private TopicInfo selectedTopic;
	View footerView;
	View emptyView;
	boolean isLoadingMore;

	TextView titleText;
	SceneHistoryTopicAdapter topicAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UiUtils.prepareActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_new_history_topic);

		Intent intent = getIntent();
		TopicInfo topic = (TopicInfo) intent.getParcelableExtra("topic");
		// A topic passed in becomes the initial selection, and initViews hands it to the adapter.
		selectedTopic = topic;
		fromScenePost = intent.getBooleanExtra("is_from_scene_post_aty", false);

		// initViews must run first, because loadTopics uses loadingView.
		initViews();
		loadTopics();
		initStatistics();
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_icon);
		backButton.setOnClickListener(this);
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		// The OK button is shown only in select mode.
		okButton.setVisibility(fromScenePost ? View.VISIBLE : View.GONE);
		loadingView = (ImageView) findViewById(R.id.imgLoading);
		topicListView = (PullToRefreshListView) findViewById(2131166559);
		topicListView.setOnRefreshListener(refreshListener);
		
		titleText = (TextView) findViewById(R.id.title_bar_text);
		 
		topicAdapter = new SceneHistoryTopicAdapter(this);
		topicAdapter.setSelectMode(fromScenePost);
		topicAdapter.setSelectedTopic(selectedTopic);
		topicListView.setAdapter(topicAdapter);
		topicListView.setOnItemClickListener(this);
		topicListView.setOnLastItemVisibleListener(scrollListener);

	}

	private void loadTopics() {
		// In select mode the content title is changed to the selection prompt before loading
		// starts.
		if (fromScenePost) {
			TextView titleTextView = (TextView) findViewById(R.id.content_title);
			titleTextView.setText(R.string.select_topic_title);

		}
		LoadHistoryTopicsTask loadHistoryTopicTask = new LoadHistoryTopicsTask(
				this);
		loadHistoryTopicTask.execute();
		// The image is only made visible here; its animation is started by onWindowFocusChanged
		// through setLoadingVisible.
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (loadingView.getVisibility() == View.VISIBLE) {
			// 重新获得焦点后重新开始播放动画
			setLoadingVisible(true);
		}
	}

	protected void setLoadingVisible(final boolean isVisible) {
		if (isVisible) {
			loadingView.setVisibility(View.VISIBLE);
			AnimationDrawable drawable = (AnimationDrawable) loadingView
					.getDrawable();
			drawable.start();
		} else {
			loadingView.setVisibility(View.GONE);
			AnimationDrawable drawable = (AnimationDrawable) loadingView
					.getDrawable();
			drawable.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ListView listView = topicListView.getRefreshableView();
		int headCount = listView.getHeaderViewsCount();
		// The list's header rows are subtracted so the position indexes the adapter. For example,
		// with one header, a click at position 3 reads topic 2.
		position = position - headCount;

		TopicInfo topic = topicAdapter.getTopic(position);
		if (fromScenePost) {
			// Only the rows currently on screen are updated. Each row's tag holds its item index,
			// and only the row matching the clicked index shows the tick. Rows bound later take
			// the selection from the adapter, which is updated below.
			int children = parent.getChildCount();
			for (int i = 0; i < children; i++) {
				View imageView = parent.getChildAt(i)
						.findViewById(R.id.topic_selected);
				if (imageView != null) {
					int p = (Integer) imageView.getTag();
					imageView
							.setVisibility(p == position ? View.VISIBLE
									: View.GONE);
				}
			}
			// Tapping the topic that is already selected (same id) clears the selection and hides
			// its tick. OK would then return null under "topic".
			if (selectedTopic != null && topic.id == selectedTopic.id) {
				view.findViewById(R.id.topic_selected).setVisibility(View.GONE);
				selectedTopic = null;
			} else {
				selectedTopic = topic;
			}
			topicAdapter.setSelectedTopic(selectedTopic);
		} else {
			SceneHistoryTopicAty.start2(this, topic);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			// Back ends with RESULT_CANCELED and no data in either mode.
			setResult(Activity.RESULT_CANCELED, null);
			finish();
			break;
		case R.id.ok_button:
			// The result is set only in select mode. In browse mode OK just finishes without
			// setting a result.
			if (fromScenePost) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("topic", selectedTopic);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

}
