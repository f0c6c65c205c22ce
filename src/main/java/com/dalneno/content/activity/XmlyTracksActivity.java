/*
 * Shows a paged track list, either continuing a loader handed over by another screen or building a
 * fresh loader for an album id from the intent. startForResult puts the loader in a static field
 * that readArguments takes once. initViews then shows the items the loader already holds, or
 * starts loading the first page when it holds none. Pages reach this activity only between onStart
 * and onStop, because onStop clears the loader's callback.
 */
package com.dalneno.content.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.adapter.AlbumDetailAdapter;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.paging.PageSourceFactory;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.util.AnalysisReporter;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;

public class XmlyTracksActivity extends ContentBaseActivity implements PagedLoader.PageCallback<Track> {
    /**
     * Loader handed over by startForResult. It is cleared after reading, or at once if starting
     * the activity throws, so a later launch does not pick it up.
     */
    private static PagedLoader<Track> pendingLoader;

    private long albumId;
    private PagedLoader<Track> trackLoader;
    private AlbumDetailAdapter trackPresenter;

    PullToRefreshListView listView;

    private void readArguments() {
        if (null != pendingLoader) {
            trackLoader = pendingLoader;
            pendingLoader = null;
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                albumId = intent.getLongExtra("ALBUM_ID", -1);
            }
            // Only reached when no loader was handed over. A missing or non-positive ALBUM_ID
            // finishes the activity, and onCreate then stops before building views.
            if (albumId <= 0) {
                finish();
            }
        }
    }

    public static void startForResult(Activity activity, PagedLoader<Track> loader, String title, int requestCode, long cvSourceId) {
        if (null != activity && null != loader) {
            Intent intent = new Intent(activity, XmlyTracksActivity.class);
            pendingLoader = loader;
            intent.putExtra("ACTIVITY_TITLE", title);
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("CV_RES_TYPE", 23L);
            intent.putExtra("CV_SOURCE_ID", cvSourceId);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                pendingLoader = null;
            }
        }
    }

    private void initViews() {
        listView = (PullToRefreshListView) this.findViewById(R.id.simple_list_view);
        listView.hideBanner();
        if (trackLoader == null) {
            trackLoader = new PagedLoader<>(PageSourceFactory.createAlbumTrackSource(this, albumId));
            trackLoader.setPageSize(30);
            trackLoader.setStartPage(1);
            trackLoader.setCallback(this);
        }
        // A handed-over loader may still report to the screen that created it, so its callback is
        // pointed here in both cases.
        trackLoader.setCallback(this);
        trackPresenter = new AlbumDetailAdapter(this, this.listView, trackLoader, 97030022, 97030023, getCvSourceId());

        // An empty loader starts a first request. Otherwise a copy of the existing items is shown
        // with pull-to-refresh off, and fewer than 10 items turns off load-more; a loader holding
        // 8 tracks, for example, shows them without load-more.
        if (trackLoader.getItems().isEmpty()) {
            trackPresenter.loadData();
        } else {
            listView.setPullEnable(false);
            trackPresenter.setData(new ArrayList<Track>(trackLoader.getItems()), false, 0);
            if (trackPresenter.getCount() < 10) {
                trackPresenter.setLoadMoreEnabled(false);
            }
        }
    }

    @Override
    public void onPageLoaded(PagedLoader<Track> pager, boolean isResult) {
        trackPresenter.handlePageLoaded(pager, isResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        readArguments();
        // readArguments may have called finish(); returning here skips building views without a
        // loader or album id.
        if (isFinishing()) {
            return;
        }
        initViews();
        setNavVisible(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisReporter.onPageStart(this, 97030022);
        if (null != trackLoader) {
            trackLoader.setCallback(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.onPageEnd(this, 97030022);
        if (null != trackLoader) {
            // Detaching while stopped keeps page results away from a stopped screen; onStart
            // attaches the callback again.
            trackLoader.setCallback(null);
        }
    }
}
