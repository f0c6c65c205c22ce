/*
 * Builds the paid content home: a PaidContentLayout header above a paged resource list, with a
 * back-to-top control and an optional back button. The header is refreshed once when the views are
 * built and again on every pull refresh through the adapter's refresh listener, so header and list
 * reload together. The SHOW_BACK_VIEW extra decides whether the back button shows, so it must be
 * read before the views are built.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.list.ContentListAdapter;
import com.dalneno.content.list.ContentListFactory;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.content.views.PaidContentLayout;
import com.dalneno.xmlysdk.LoginCenter;

/**
 * 付费内容聚合页
 */
public class ContentMainActivity extends ContentBaseActivity {

    PullToRefreshListView listView;
    ContentListAdapter adapter;
    /**
     * False unless the launching intent set SHOW_BACK_VIEW to true, and also false when there is
     * no intent.
     */
    boolean showBackView;
    View backButton2;
    private PaidContentLayout headerView;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            showBackView = intent.getBooleanExtra("SHOW_BACK_VIEW", false);
        }
    }

    public static void start(Context context) {
        // A plain start keeps the back button hidden.
        startWithBackView(context, false);
    }

    public static void startWithBackView(Context context, boolean showBack) {
        Intent intent = new Intent(context, ContentMainActivity.class);
        intent.putExtra("SHOW_BACK_VIEW", showBack);
        context.startActivity(intent);
    }


    private void initViews() {
        headerView = new PaidContentLayout(this);
        listView = (PullToRefreshListView) findViewById(R.id.list_view_home);
        listView.setPullEnable(true);
        listView.hideBanner();
        listView.setClickable(true);
        // Added as a selectable header with no data object.
        listView.addHeaderView(headerView,null,true);

        headerView.refreshAll();

        adapter = ContentListFactory.createPagedAdapter(this, listView, 97030011, 97030014);
        // The first page is requested right away, so the listener below covers only later pull
        // refreshes. The initial header load is the refreshAll call above.
        adapter.startLoad();
        /***
         *  刷新headerview数据
         */
        adapter.setRefreshListener(new ContentListAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                headerView.refreshAll();
            }
        });

        setupBackToTop(R.id.iv_paid_content_go_top, listView, adapter);

        backButton2 = findViewById(R.id.iv_paid_content_home_back);
        backButton2.setVisibility(showBackView ? View.VISIBLE : View.GONE);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_payment);

        // Order matters here: initViews reads showBackView to set the back button's visibility.
        readIntentExtras();
        initViews();

        LoginCenter.getInstance().isSessionValid();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisReporter.onPageStart(this,97030011);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.onPageEnd(this,97030011);
    }
}
