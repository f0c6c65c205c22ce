/*
 * Variant of the app detail screen that always starts at index 0, fades in and out, and pauses
 * VideoProxy when it goes to the background.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.video.VideoProxy;
import com.dalneno.videopaper.sdk.R;

public class VideoDetailVerticalActivityCustomTheme extends AppVideoDetailVerticalActivity {

    /**
     * True between create or resume and the next pause or destroy.
     */
    private static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().getLongArrayExtra("VIDEO_IDS");
        // Writing VIDEO_START_INDEX before super.onCreate makes loadIntentData read 0, whatever
        // the caller sent.
        getIntent().putExtra("VIDEO_START_INDEX", 0);
        super.onCreate(savedInstanceState);
        active = true;
        // Called after super.onCreate, so this fade replaces the slide transition set in
        // AppVideoDetailVerticalActivity.onCreate.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        // Pairs with the VideoProxy.resume call in the base onResume.
        VideoProxy.pause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes before super so the base reload reads the new intent's extras through
        // getIntent().
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

}
