/*
 * Passes each constructor straight to BaseSceneMask and turns on description wrapping by returning
 * true from the shouldWrapDescription hook.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A mask whose description is wrapped, two characters a line.
 */
public class SceneMask7 extends BaseSceneMask {

	public SceneMask7(Context context) {
		super(context);
	}

	public SceneMask7(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SceneMask7(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean shouldWrapDescription() {
		return true;
	}
	
}
