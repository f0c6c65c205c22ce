package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.model.CommentResult;

/**
 * The comment input of the message screen, added hidden under the message list. In message mode
 * it answers a message; it hides again when the page frame closes (the keyboard went away).
 */
public class SceneCommentView implements ResizeLayout.OnLayoutChangeListener {

	public interface CommentCompleteListener {
		void onCommentComplete(CommentResult commentResult);
	}

	private final LinearLayout contentView;
	private final EditText input;
	private boolean messageMode;
	private CommentCompleteListener listener;

	public SceneCommentView(Context context) {
		contentView = new LinearLayout(context);
		input = new EditText(context);
		contentView.addView(input, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public View getContentView() {
		return contentView;
	}

	public void setMessageMode(boolean messageMode) {
		this.messageMode = messageMode;
	}

	public void setOnCommentCompleteListener(CommentCompleteListener listener) {
		this.listener = listener;
	}

	public void setResizeLayout(ResizeLayout layout) {
		layout.setOnLayoutChangeListener(this);
	}

	/** Same rule as the detail screen's comment bar: 50 px or less means the input area closed. */
	@Override
	public void onLayoutChanged(int left, int top, int right, int bottom) {
		if (bottom - top <= 50 && contentView.getVisibility() == View.VISIBLE) {
			contentView.setVisibility(View.GONE);
			if (listener != null) {
				listener.onCommentComplete(new CommentResult());
			}
		}
	}
}
