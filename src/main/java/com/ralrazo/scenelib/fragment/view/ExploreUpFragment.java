package com.ralrazo.scenelib.fragment.view;

import android.app.Activity;

import com.ralrazo.scenelib.fragment.BasePostFragment;

/** The post control of the menu's post button; the post screen counts posts by this origin. */
public class ExploreUpFragment extends PostOptionView {

	public ExploreUpFragment(BasePostFragment fragment, Activity activity) {
		super(fragment, activity);
	}
}
