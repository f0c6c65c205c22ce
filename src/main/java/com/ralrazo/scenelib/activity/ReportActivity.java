/*
 * Builds a screen in code with one text field and a send button. On send, it reports the scene
 * from the intent on a background task. The report call returns a code: 0 closes the screen, and
 * any other code shows a failure toast and keeps the typed reason so the user can try again.
 */
package com.ralrazo.scenelib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.model.SceneInfo;

/**
 * Reports the scene of the extra "SCENE" with the reason the user writes; sent as POST
 * /scenes/{id}/reports and closed when the server takes it.
 */
public class ReportActivity extends BaseSceneActivity implements View.OnClickListener {
    private SceneInfo scene;
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scene_report_title);
        // Null when the intent has no "SCENE" extra; onClick then sends nothing.
        scene = (SceneInfo) getIntent().getSerializableExtra("SCENE");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        reasonEdit = new EditText(this);
        root.addView(reasonEdit);
        Button send = new Button(this);
        send.setText(R.string.scene_report_title);
        send.setOnClickListener(this);
        root.addView(send);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        final String reason = reasonEdit.getText().toString().trim();
        // Because the reason is trimmed first, a reason of only spaces counts as empty and is not
        // sent.
        if (scene == null || TextUtils.isEmpty(reason)) {
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs off the main thread; "1" is passed as it stands, and the StringBuilder is
                // not read afterwards.
                return SceneManager.getInstance().reportScene(ReportActivity.this, scene.id, "1",
                        reason, new StringBuilder());
            }

            @Override
            protected void onPostExecute(Integer result) {
                // onPostExecute runs on the main thread, so finishing and the toast happen there.
                if (result == 0) {
                    finish();
                } else {
                    Toast.makeText(ReportActivity.this, R.string.scene_loading_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
