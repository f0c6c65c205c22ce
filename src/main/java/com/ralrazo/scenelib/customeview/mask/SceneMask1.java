/*
 * Scene mask that keeps every BaseSceneMask behavior unchanged; its look comes only from the
 * layout it is inflated with.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

public class SceneMask1 extends BaseSceneMask {

    public SceneMask1(Context context) {
        super(context);
    }

    public SceneMask1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
