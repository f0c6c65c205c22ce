/*
 * Grid of saved tags that the user can toggle for a post. On attach the host activity is taken as
 * the PostOptionListener. After the activity is created the grid gets its click listener and is
 * filled from ScenePrefs. The tags list holds the current choice: TagAdapter shows a cell checked
 * when its tag is in that list, and TagItemClickListener adds or removes the tapped tag, redraws
 * the grid and sends the whole list to the listener. With no saved tags, the empty view replaces
 * the grid and the activity's tags are cleared.
 */
package com.ralrazo.scenelib.fragment.postoption;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ScenePostActivityV2;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.model.SelectableItem;

import java.util.ArrayList;

public class TagListFragment extends Fragment {

	/**
	 * The chosen tags, null until the first tap unless given to the constructor. They are matched
	 * with contains and remove, so the items' equals decides what counts as the same tag.
	 */
	ArrayList tags;
	private GridView gridView;
	Activity activity;

	private ScenePrefs tagManager;
	/**
	 * Set by loadTags to whether any saved tags were found.
	 */
	private boolean hasTags;

	/**
	 * The framework needs a no-argument constructor to recreate the fragment; tags then stays
	 * null.
	 */
	public TagListFragment() {
	}

	/**
	 * The grid is filled from ScenePrefs in loadTags, not from this list.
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
		tagManager = ScenePrefs.getInstance(activity);

		initGrid();
		loadTags();
	}

	/**
	 * Built with the fragment, before onAttach sets listener; it reads the fragment's fields only
	 * when a cell is tapped.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);

	/**
	 * 选择列表点击监听
	 */
	public PostOptionListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PostOptionListener, or attaching throws a
			// ClassCastException.
			listener = (PostOptionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTopicListItemClick");
		}
	}

	private void initGrid() {
		// Needs the view from onCreateView, so it runs from onActivityCreated.
		gridView = (GridView) getView().findViewById(R.id.scenelib_gridview);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private void loadTags() {
		ArrayList list = new ArrayList();
		// The adapter gets a new list filled with the stored tags rather than the list tagManager
		// returns.
		list.addAll(tagManager.loadTags());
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

	/** One checkable cell per saved tag; the tags chosen for the post show checked. */
	static class TagAdapter extends BaseAdapter {
		private final TagListFragment fragment;
		private final ArrayList list;

		TagAdapter(TagListFragment fragment, ArrayList list) {
			this.fragment = fragment;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses any CheckedTextView the grid passes back and otherwise builds a plain one in
			// code, without a layout; the cast below expects every item to be a SelectableItem.
			CheckedTextView cell = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
					: new CheckedTextView(parent.getContext());
			SelectableItem tag = (SelectableItem) list.get(position);
			cell.setText(tag.name);
			// A null chosen list means no cell is checked.
			cell.setChecked(fragment.tags != null && fragment.tags.contains(tag));
			return cell;
		}
	}

	/** A tap adds the tag to the chosen tags or takes it out, and tells the post screen. */
	static class TagItemClickListener implements AdapterView.OnItemClickListener {
		private final TagListFragment fragment;

		TagItemClickListener(TagListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object tag = parent.getItemAtPosition(position);
			if (fragment.tags == null) {
				fragment.tags = new ArrayList();
			}
			// remove returns false when the tag was not chosen, so each tap toggles it: with [A]
			// chosen, tapping B gives [A, B] and tapping A then gives [B].
			if (!fragment.tags.remove(tag)) {
				fragment.tags.add(tag);
			}
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			// The whole list goes to the listener after each tap, not only the changed tag, and
			// the call is skipped while listener is null.
			if (fragment.listener != null) {
				fragment.listener.onTagsSelected(fragment.tags);
			}
		}
	}
}
