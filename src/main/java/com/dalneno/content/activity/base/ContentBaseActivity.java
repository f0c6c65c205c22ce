/*
 * Base for the content screens: it applies the content theme before creation and forwards activity
 * results to the login center. When the toolbar is set up, it reads the resource id, resource
 * type, source id and an optional title from the launching intent. setupBackToTop links a list's
 * scroll notifications to a back-to-top view. Subclasses read the ids through the getters once
 * setContentView has run, since initToolbar is called from there.
 */
package com.dalneno.content.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.common_list_view.ScrollNotifier;
import com.dalneno.content.ContentSdk;
import com.dalneno.content.R;
import com.dalneno.xmlysdk.LoginCenter;

public abstract class ContentBaseActivity extends ToolbarActivity {

    private long cvResId;
    private long cvResType;
    private long cvSourceId;

    /**
     * 列表上拉的时候显示回顶部按钮，下拉隐藏
     */
    protected void setupBackToTop(int goTopViewId, final PullToRefreshListView listView, ScrollNotifier scrollNotifier) {
        // Nothing is wired when the notifier, the list or the view is missing. Clicking the view
        // jumps the list to position 0.
        if (null != scrollNotifier && null != listView) {
            final View topView = findViewById(goTopViewId);
            if (null != topView) {
                final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.xmly_go_top_in);
                final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.xmly_go_top_out);
                topView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setSelection(0);
                    }
                });
                scrollNotifier.setOnScrollListener(new ScrollNotifier.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The view fades in once the first visible row is past row 0 and fades out
                        // at the top. The visibility checks make each animation run only on a
                        // change, not on every scroll event, and any running animation is
                        // cancelled before the fade-in.
                        if (firstVisibleItem > 0) {
                            if (topView.getVisibility() == View.INVISIBLE) {
                                Animation animation = topView.getAnimation();
                                if (animation != null) {
                                    animation.cancel();
                                }
                                topView.startAnimation(inAnim);
                                topView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (topView.getVisibility() == View.VISIBLE) {
                                topView.startAnimation(outAnim);
                                topView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.XmlyDefaultActivityTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        Intent intent = getIntent();
        // Ids missing from the intent read as 0. This runs whenever setContentView is called, so
        // onNewIntent alone does not read them again.
        if (null != intent) {
            ContentSdk.getInstance().handleIntent(intent);
            cvResId = intent.getLongExtra("CV_RES_ID", 0);
            cvResType = intent.getLongExtra("CV_RES_TYPE", 0);
            cvSourceId = intent.getLongExtra("CV_SOURCE_ID", 0);
            Log.d("ContentBaseActivity", "onSetContentView: cv resId=" + cvResId + " resType=" + cvResType + " sourceId=" + cvSourceId);

            if (null != titleView) {
                // An intent without ACTIVITY_TITLE passes null here; XmlyAlbumDetailActivity sets
                // its title later from the album in showAlbum.
                String activityTitle = intent.getStringExtra("ACTIVITY_TITLE");
                titleView.setText(activityTitle);
            }
        }
    }

    public long getCvResId() {
        return cvResId;
    }

    public long getCvResType() {
        return cvResType;
    }

    public long getCvSourceId() {
        return cvSourceId;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives the login center the result of any activity started for result from a content
        // screen.
        LoginCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
