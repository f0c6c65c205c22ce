/*
 * Scene mask that adds nothing to BaseSceneMask; binding and view lookup are inherited, and the
 * inflated layout alone sets its appearance.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

public class SceneMask2 extends BaseSceneMask {

    public SceneMask2(Context context) {
        super(context);
    }

    public SceneMask2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
