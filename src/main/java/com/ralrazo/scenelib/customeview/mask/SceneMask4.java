/*
 * Scene mask that inherits binding and view lookup from BaseSceneMask unchanged; its inflated
 * layout alone gives it its appearance.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

public class SceneMask4 extends BaseSceneMask {
    public SceneMask4(Context context) {
        super(context);
    }

    public SceneMask4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
