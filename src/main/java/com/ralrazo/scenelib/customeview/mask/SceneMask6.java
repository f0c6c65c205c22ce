/*
 * Scene mask that breaks its description into one character per line before display; everything
 * else comes from BaseSceneMask.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

public class SceneMask6 extends BaseSceneMask {

    public SceneMask6(Context context) {
        super(context);
    }

    public SceneMask6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected boolean shouldWrapDescription() {
        // Makes both bind methods insert line breaks, so any description bound to this mask must
        // be non-empty.
        return true;
    }
}
