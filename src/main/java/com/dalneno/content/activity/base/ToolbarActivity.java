/*
 * Base activity that finds a shared toolbar (back button, title, right title) in each layout and
 * keeps screens in portrait. Both setContentView overloads call initToolbar right after inflating,
 * so the toolbar fields are null until then and the setters here do nothing before that. The
 * lifecycle overrides only log the class name under the xmlylog tag.
 */
package com.dalneno.content.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.content.R;

abstract class ToolbarActivity extends Activity {

    TextView titleView;
    TextView rightTitleView;
    ImageView backButton;
    View toolbar;

    public void setNavIcon(int resId) {
        if (null != backButton) {
            this.backButton.setImageResource(resId);
            // A positive resource id also makes the back button visible; zero or less sets the
            // image but leaves visibility unchanged.
            if (resId > 0) {
                setNavVisible(true);
            }
        }
    }

    public void setTitleText(String title) {
        if (null != titleView) {
            this.titleView.setText(title);
        }
    }


    public void setNavVisible(boolean visible) {
        if (null != backButton) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        backButton = (ImageView) findViewById(R.id.iv_nav_back);
        rightTitleView = (TextView) findViewById(R.id.tv_nav_right_title);

        // The back button only finishes the activity; layouts without one get no listener.
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        titleView = (TextView) findViewById(R.id.tv_nav_title);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("xmlylog", this.getClass().getName() + ":onCreate:");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("xmlylog", this.getClass().getName() + ":onDestroy:");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xmlylog", this.getClass().getName() + ":onNewIntent:");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("xmlylog", this.getClass().getName() + ":onPause:");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("xmlylog", this.getClass().getName() + ":onResume:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("xmlylog", this.getClass().getName() + ":onStop:");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // ContentBaseActivity overrides initToolbar, so this call also reads the intent's ids and
        // title there.
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setTitle(int titleId) {
        // Shows the resource in the toolbar title view instead of using the platform title; before
        // setContentView nothing happens.
        if (null != titleView) {
            titleView.setText(titleId);
        }
    }
}
