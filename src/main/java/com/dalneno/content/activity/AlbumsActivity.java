/*
 * Shows a pull-to-refresh list of albums below an AlbumsHeaderView, filled by a locally paged
 * ContentListAdapter that starts loading as soon as the views are built. The id 97030015 serves
 * two purposes: it is the adapter's page id for click reports, and it is the page id for the start
 * and stop reports in onStart and onStop. These three uses must stay in step. Login results that
 * arrive through onActivityResult are passed on to LoginCenter.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.list.ContentListAdapter;
import com.dalneno.content.list.ContentListFactory;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.content.views.header.AlbumsHeaderView;
import com.dalneno.util.ActivityUtils;
import com.dalneno.xmlysdk.LoginCenter;

public class AlbumsActivity extends ContentBaseActivity {

    PullToRefreshListView listView;
    ContentListAdapter adapter;

    private void initViews() {
        setNavVisible(true);
        setTitleText("优选精品");

        listView = (PullToRefreshListView) findViewById(R.id.album_detail_list_view);
        listView.setPullEnable(true);
        listView.hideBanner();
        listView.setClickable(true);

        AlbumsHeaderView headerView = new AlbumsHeaderView(this);
        listView.addHeaderView(headerView);

        // Loading starts here, before the back-to-top control is wired, so the first page is
        // requested during onCreate.
        adapter = ContentListFactory.createLocalPagedAdapter(this, listView, 97030015, 97030016);
        adapter.startLoad();

        setupBackToTop(R.id.iv_paid_content_go_top, listView, adapter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AlbumsActivity.class);
        ActivityUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs after the base handling, so LoginCenter can finish any login flow it started
        // from this screen.
        LoginCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_albums);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisReporter.onPageStart(this, 97030015);
    }
    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.onPageEnd(this, 97030015);
    }
}
