package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.scenelib.fragment.view.PostOptionView;

/**
 * A post entry on a screen: the subclass's layout, with the post control of its PostOptionView
 * added to it. Picking a photo comes back here and goes on to the post screen.
 */
public abstract class BasePostFragment extends Fragment {
	protected Activity activity;
	protected PostOptionView postView;

	protected abstract PostOptionView createPostView();

	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the inflated root itself is the fragment's view.
		View content = createContentView(inflater, null, savedInstanceState);
		postView = createPostView();
		if (content instanceof ViewGroup) {
			postView.attach((ViewGroup) content);
		}
		return content;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (postView != null) {
			postView.onActivityResult(requestCode, resultCode, data);
		}
	}
}
