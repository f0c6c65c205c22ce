/*
 * Plays a list of recommended videos. The video from the param_first JSON is handed to
 * VideoListAdapter, which loads the list and reports each page through onCompleted. PlayPresenter
 * is bound to the list and receives its scroll events, so it plays the row in view; this activity
 * adds paging on top of that. Pause stops the player and destroy releases it.
 */
package com.ralrazo.UI.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.google.gson.Gson;
import com.ralrazo.UI.vedio.play_listview.PlayPresenter;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult.Response.Data.List_Style_7;

/**
 * Recommended videos after a video card: the card's video ("param_first", as JSON) heads the list,
 * the videos of its recommendUrl follow page by page, and the row in view plays.
 */
public class RecommendVideoListActivity extends Activity implements VideoListAdapter.OnRequestListDataCompleted {

    private ListView listView;
    private TextView hintView;
    private VideoListAdapter adapter;
    private PlayPresenter presenter;
    private List_Style_7 firstVideo;
    /**
     * Set by onCompleted and cleared when the next page is asked for, so each page is requested
     * once.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("param_first");
        if (!TextUtils.isEmpty(json)) {
            firstVideo = new Gson().fromJson(json, List_Style_7.class);
        }
        // Without a parsable first video the screen closes before anything is set up, which is why
        // onPause and onDestroy check presenter for null.
        if (firstVideo == null) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        listView = new ListView(this);
        root.addView(listView);
        hintView = new TextView(this);
        hintView.setTextColor(0xffffffff);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("加载中…");
        // A tap on the hint, which covers the whole list after an empty or failed load, asks for
        // the first page again.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setText("加载中…");
                adapter.loadVideos(true, firstVideo);
            }
        });
        root.addView(hintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        adapter = new VideoListAdapter(this);
        presenter = new PlayPresenter();
        adapter.setPresenter(presenter);
        adapter.setDataCompletedListener(this);
        listView.setAdapter(adapter);
        presenter.bindListView(listView);
        final AbsListView.OnScrollListener playScroll = presenter.getScrollListener();
        // A ListView holds only one scroll listener. This one forwards every event to the
        // presenter's listener, keeping its play-in-view behavior, and adds paging.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                playScroll.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                playScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The next page is asked for when the last row comes into view.
                if (hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Cleared before the request so that later scroll events, while the last row
                    // stays in view, don't ask again. With 20 rows and rows 16-19 in view, 16+4 >=
                    // 20 triggers one load.
                    hasMore = false;
                    adapter.loadVideos(false, firstVideo);
                }
            }
        });
        adapter.loadVideos(true, firstVideo);
    }

    @Override
    public void onCompleted(boolean hasMore, boolean isSuccess) {
        this.hasMore = hasMore;
        // When rows are shown the hint is hidden. With no rows it tells an empty result from a
        // failed load.
        if (adapter.getCount() > 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(isSuccess ? "暂无视频" : "加载失败，点击重试");
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen; when it reports that it
        // handled it, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releasePlayer();
        }
    }
}
