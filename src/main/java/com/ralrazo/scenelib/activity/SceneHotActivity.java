/*
 * Hosts the hot scenes grid alone in a frame built in code, and keeps the frame's id across
 * recreation.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.scenelib.fragment.HotGridFragment;

/** The hot scenes grid on its own screen (jump 311). */
public class SceneHotActivity extends BaseSceneActivity {

    private static final String STATE_CONTAINER_ID = "scene_hot_container_id";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // After recreation the saved id comes back, so the restored HotGridFragment finds its
        // container; if the key is missing, getInt falls back to a new id.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.generateViewId())
                : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // Only a fresh start adds the grid; after recreation the fragment manager brings it back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new HotGridFragment()).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }
}
