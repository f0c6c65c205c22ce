/*
 * Welcome screen opened from a URI: it shortens the splash to 100 and, from the URI host, stores a
 * "show_" extra on the launching intent. "almanac" and "discover" select their own screens, and
 * any other non-empty host selects weather. A "discover" URI with a scene_id also registers that
 * scene with SceneActivity as coming from a URI.
 */
package com.ralrazo.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.model.SceneInfo;

public class UIWebViewWelcome extends UIWelcome{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while UIWelcome's onCreate
        // runs.
        splashDuration = 100;
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        Uri data = intent.getData();
        String host = data.getHost();
        // An empty host adds no "show_" extra at all.
        if (!TextUtils.isEmpty(host)) {
            if (host.equals("almanac")) {
                getIntent().putExtra("show_", "show_huli");
            } else if (host.equals("discover")) {
                getIntent().putExtra("show_", "show_scene_detail");
                String sceneId = data.getQueryParameter("scene_id");
                // Without a scene_id, the scene-detail extra is still set but no scene is
                // registered.
                if (!TextUtils.isEmpty(sceneId)) {
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.id = sceneId;
                    sceneInfo.from = SceneInfo.FROM_URI;
                    SceneActivity.setCurrentScene(sceneInfo);
                }
           }else{
                getIntent().putExtra("show_", "show_weather");
            }
        }
    }
}
