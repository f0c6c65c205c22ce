package com.ralrazo.scenelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrazo.scenelib.fragment.HotGridFragment;

/** The hot scenes grid on its own screen (jump 311). */
public class SceneHotActivity extends BaseSceneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new HotGridFragment()).commit();
        }
    }
}
