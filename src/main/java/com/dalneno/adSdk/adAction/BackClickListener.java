package com.dalneno.adSdk.adAction;

import android.app.Activity;
import android.view.View;

/** The back control of an ad page: closes the page. */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
