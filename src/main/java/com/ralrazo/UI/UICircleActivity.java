package com.ralrazo.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralrazo.UI.circle.CircleFragment;

/**
 * The main screen's "Circle" tab: hosts CircleFragment and tells it when the tab is shown or left,
 * which is when the fragment refreshes or records its state.
 */
public class UICircleActivity extends FragmentActivity {
    private static final String TAG_CIRCLE = "circle";

    private Fragment circleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleFragment = getSupportFragmentManager().findFragmentByTag(TAG_CIRCLE);
        if (circleFragment == null) {
            circleFragment = new CircleFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, circleFragment, TAG_CIRCLE)
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        circleFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onPause() {
        circleFragment.setUserVisibleHint(false);
        super.onPause();
    }
}
