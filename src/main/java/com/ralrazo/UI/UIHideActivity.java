/*
 * Shows nothing: onCreate sets a blank View as the activity's entire content.
 */
package com.ralrazo.UI;

import android.os.Bundle;
import android.view.View;

import com.ralrazo.scenelib.activity.BaseActivity;

public class UIHideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }
}
