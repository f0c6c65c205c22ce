/*
 * Scene mask that keeps all BaseSceneMask behavior as it is; only the layout it is inflated from
 * makes it differ.
 */
package com.ralrazo.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

public class SceneMask3 extends BaseSceneMask {

    public SceneMask3(Context context) {
        super(context);
    }

    public SceneMask3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
