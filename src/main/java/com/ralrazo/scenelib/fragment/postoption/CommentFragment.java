/*
 * A yes/no pair of TextViews acting as radio buttons on the post screen, with exactly one selected
 * after each change. A user tap goes through applySelection, which also reports the choice to
 * ScenePostActivityV2 through setSpaceChecked. setSelectionState changes only the views and the
 * field.
 */
package com.ralrazo.scenelib.fragment.postoption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ScenePostActivityV2;

public class CommentFragment extends Fragment implements View.OnClickListener {

	private TextView yesButton;
	private TextView noButton;
	
	/**
	 * Defaults to yes; onViewCreated applies it to the buttons.
	 */
	private boolean selected = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scenelib_post_comment,null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		yesButton = (TextView) view.findViewById(R.id.rb_yes);
		noButton = (TextView) view.findViewById(R.id.rb_no);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		// Only a true state is applied here, so a false state leaves both buttons unselected until
		// a tap.
		if (selected) {
			setSelectionState(selected);
		}
	}

	@Override
	public void onClick(View v) {
		// Any id other than rb_yes, including rb_no, counts as no.
		boolean isYes = false;
		switch (v.getId()) {
		case R.id.rb_yes:
			isYes = true;
			break;
		}
		applySelection(isYes);
	}

	/**
	 * 设置单选按钮到指定的项
	 * @param val true代表选择'是', false代表'否'
	 */
	private void applySelection(boolean val) {
		if (val) {
			yesButton.setSelected(true);
			noButton.setSelected(false);
			((ScenePostActivityV2) getActivity()).setSpaceChecked(true);
		} else {
			noButton.setSelected(true);
			yesButton.setSelected(false);
			((ScenePostActivityV2) getActivity()).setSpaceChecked(false);
		}
		this.selected  = val;
	}
	
	/**
	 * 设置单选按钮到指定的项
	 * @param val true代表选择'是', false代表'否'
	 */
	public void setSelectionState(boolean val) {
		// The buttons are used without a null check, so this needs onViewCreated to have run; the
		// activity is not notified.
		if (val) {
			yesButton.setSelected(true);
			noButton.setSelected(false);
		} else {
			noButton.setSelected(true);
			yesButton.setSelected(false);
		}
		this.selected = val;
	}

}
