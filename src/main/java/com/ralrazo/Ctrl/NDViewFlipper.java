package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** The flipper holding the month calendar's two grid pages. */
public class NDViewFlipper extends ViewFlipper {

	public NDViewFlipper(Context context) {
		super(context);
	}

	public NDViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
