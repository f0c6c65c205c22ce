/*
 * Makes the rounded image view square by measuring its height under the same constraint as its
 * width.
 */
package com.ralrazo.scenelib.customeview.roundimg;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedSquareImageView extends RoundedImageView {

	public RoundedSquareImageView(Context context) {
		super(context);
	}

	public RoundedSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing widthMeasureSpec twice gives the height the width's limit, so an exact 200 px
		// width also asks for a 200 px height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
