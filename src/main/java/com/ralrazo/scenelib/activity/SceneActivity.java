/*
 * Builds a bar of three buttons over one fragment container, all in code. The city and hot buttons
 * swap the grid shown in the container. The post button starts PostPhotoActivity, and a picked
 * photo is copied and handed to ScenePostActivityV2. Two static flags, set before this screen is
 * shown, are read and cleared in onResume: a pending scene opens the detail pager, and openCamera
 * starts the photo pick.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.fragment.CityGridFragment;
import com.ralrazo.scenelib.fragment.HotGridFragment;
import com.ralrazo.scenelib.fragment.view.PostOptionView;
import com.ralrazo.scenelib.model.SceneInfo;


/**
 * The scene feed: the current city's scenes and the hot scenes, one grid at a time, and a button
 * that picks a photo and opens the post screen with it. A scene set with setCurrentScene (from a
 * link) opens in the detail pager; setOpenCamera(true) starts with the photo picker.
 */
public class SceneActivity extends BaseSceneActivity implements View.OnClickListener {
    public static final String ACTION_SCENE = "com.ralrazo.scenelib.action.SCENE";
    private static final int REQUEST_PHOTO = 1;
    private static final String STATE_CONTAINER_ID = "container_id";

    /**
     * Static, so a caller can set these before the activity exists. They are shared by every
     * instance until onResume clears them.
     */
    private static boolean openCamera;
    private static SceneInfo currentScene;

    private Button cityButton;
    private Button hotButton;
    private Button postButton;
    private int containerId;

    public static void setOpenCamera(boolean open) {
        openCamera = open;
    }

    public static void setCurrentScene(SceneInfo scene) {
        currentScene = scene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        cityButton = addButton(bar, R.string.scene_tab_city);
        hotButton = addButton(bar, R.string.scene_tab_hot);
        postButton = addButton(bar, R.string.scene_tab_post);
        root.addView(bar);
        FrameLayout container = new FrameLayout(this);
        // The id is saved and restored so that the fragment manager, which restores fragments into
        // the same container id after recreation, finds the container again; a first start takes a
        // fresh generated id.
        containerId = savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTAINER_ID)
                ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Only a fresh start adds the city grid; after recreation the fragment manager restores
        // whichever grid was shown last.
        if (savedInstanceState == null) {
            showGrid(new CityGridFragment());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    private Button addButton(LinearLayout bar, int textId) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void showGrid(Fragment fragment) {
        // replace removes the grid already in the container, so only one grid is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending scene wins over openCamera, and only one of them acts per resume. Example: if
        // both are set, the detail pager opens first and openCamera stays true; on returning,
        // onResume runs again and starts the photo pick. Clearing each flag before acting keeps it
        // from firing twice.
        if (currentScene != null) {
            SceneInfo scene = currentScene;
            currentScene = null;
            SceneDetailNewAty.start(this, scene);
        } else if (openCamera) {
            openCamera = false;
            pickPhoto();
        }
    }

    private void pickPhoto() {
        startActivityForResult(new Intent(this, PostPhotoActivity.class), REQUEST_PHOTO);
    }

    @Override
    public void onClick(View v) {
        if (v == cityButton) {
            showGrid(new CityGridFragment());
        } else if (v == hotButton) {
            showGrid(new HotGridFragment());
        } else if (v == postButton) {
            pickPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK pick with data goes on; a cancelled pick, or a copy that gives a null
        // path, opens nothing.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            String path = PostOptionView.copyPickedPhoto(this, data.getData());
            if (path != null) {
                Intent intent = new Intent(this, ScenePostActivityV2.class);
                intent.putExtra("path", path);
                // the post screen uploads the file <guid>.jpg of the scene cache directory
                intent.putExtra("guid", new java.io.File(path).getName().replace(".jpg", ""));
                startActivity(intent);
            }
        }
    }
}
