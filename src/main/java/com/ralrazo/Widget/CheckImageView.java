/*
 * Passes each real flip of the checked state, whether from code or from the base class, to one
 * optional listener.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.util.AttributeSet;

import com.peltaren.calendar.UI.view.CheckableImageView;

/**
 * Checkable image of the settings rows: a CheckableImageView that also tells a listener when its
 * state changes.
 */
public class CheckImageView extends CheckableImageView {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckImageView checkImageView, boolean isChecked);
	}

	/**
	 * Only one listener is kept: a later setOnCheckedChangeListener replaces it, and null turns
	 * the callbacks off.
	 */
	private OnCheckedChangeListener onCheckedChangeListener;

	public CheckImageView(Context context) {
		super(context);
	}

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// Read the old state before super.setChecked changes it. Setting the same value again,
		// such as true on a checked view, fires no callback.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}
}
