/*
 * Fills in the two hooks BasePostFragment asks its subclasses for: the post option view, an
 * ExploreUpFragment built from this fragment and its activity, and the content layout.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.fragment.view.ExploreUpFragment;
import com.ralrazo.scenelib.fragment.view.PostOptionView;

public class MenuPostButtonFragment extends BasePostFragment {

	@Override
	protected PostOptionView createPostView() {
		return new ExploreUpFragment(this, activity);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because container is non-null, this two-argument inflate attaches the layout to it and
		// returns the container itself, not the inflated root.
		return inflater.inflate(R.layout.scenelib_post_button, container);
	}

}
