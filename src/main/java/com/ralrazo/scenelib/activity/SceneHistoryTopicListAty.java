/*
 * Sets up a list of history topics backed by a HistoryTopicAdapter, then reads a timestamp from
 * the launching intent. It hands that timestamp, with this activity, to a HistoryLoader to load
 * the history.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.HistoryTopicAdapter;

public class SceneHistoryTopicListAty extends BaseSceneActivity implements View.OnClickListener {

	private ListView listView;

	HistoryTopicAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_history);

		initListView();

		loadHistory();

	}

	private void initListView() {

		listView = (ListView) findViewById(R.id.topic_list);
		adapter = new HistoryTopicAdapter(this);
		listView.setAdapter(adapter);
		initCommonViews();

	}


	private void loadHistory() {
		// The extra key is read exactly as spelled, and when the intent lacks it the timestamp
		// falls back to 0.
		long time = getIntent().getLongExtra("pre_timestmap", 0L);
		new HistoryLoader(this, time).load();
	}

	@Override
	public void onClick(View v) {

		v.getId();

	}

}
