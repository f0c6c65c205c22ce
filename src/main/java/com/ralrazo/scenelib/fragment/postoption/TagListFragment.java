package com.ralrazo.scenelib.fragment.postoption;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ScenePostActivityV2;
import com.ralrazo.scenelib.prefs.PrefsHelper;

import java.util.ArrayList;

/**
 * Grid of saved tags for the post screen. The host must implement PostOptionListener and be
 * ScenePostActivityV2.
 */
public class TagListFragment extends Fragment {

	ArrayList tags;
	private GridView gridView;
	Activity activity;

	private PrefsHelper tagManager;
	private boolean hasTags;

	/**
	 * The grid is filled from PrefsHelper in loadTags, not from this list.
	 */
	public TagListFragment(ArrayList tags) {
		this.tags = tags;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.scenelib_post_tag_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		tagManager = PrefsHelper.getInstance(activity);

		// The grid must exist before loadTags sets its adapter.
		initGrid();
		loadTags();
	}

	private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);

	/**
	 * 选择列表点击监听
	 */
	public PostOptionListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching fails unless the host implements PostOptionListener.
			listener = (PostOptionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTopicListItemClick");
		}
	}

	private void initGrid() {
		gridView = (GridView) getView().findViewById(R.id.scenelib_gridview);
		gridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * With no saved tags, shows the empty panel, hides the centre panel and tells the host to
	 * clear its tags.
	 */
	private void loadTags() {
		ArrayList list = new ArrayList();
		tagManager.fillTags(list);
		if (list.size() > 0) {
			hasTags = true;
			TagAdapter adapter = new TagAdapter(this, list);
			gridView.setAdapter(adapter);
		} else {
			getView().findViewById(R.id.scenelib_empty)
					.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.scenelib_center_panel)
					.setVisibility(View.GONE);
			((ScenePostActivityV2) getActivity()).clearTags();
			hasTags = false;
		}
	}
}
