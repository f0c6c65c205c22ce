package com.ralrazo.scenelib.fragment.view;

import android.app.Activity;

import com.ralrazo.scenelib.fragment.BasePostFragment;

/** The post control of the people page; the post screen counts posts by this origin. */
public class ExplorePersonsFragment extends PostOptionView {

	public ExplorePersonsFragment(BasePostFragment fragment, Activity activity) {
		super(fragment, activity);
	}
}
