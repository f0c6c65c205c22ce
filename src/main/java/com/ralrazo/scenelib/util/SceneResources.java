package com.ralrazo.scenelib.util;

import com.ralrazo.UI.R;

/**
 * The weather mask layouts a scene's watermark template picks: template n is MASK_LAYOUTS[n - 1].
 * They are the layouts the post screen's mask pager shows, in the same order.
 */
public class SceneResources {
    public static final int[] MASK_LAYOUTS = {
            R.layout.scene_layout_mark_1, R.layout.scene_layout_mark_2, R.layout.scene_layout_mark_3,
            R.layout.scene_layout_mark_4, R.layout.scene_layout_mark_5, R.layout.scene_layout_mark_6,
            R.layout.scene_layout_mark_7};
}
