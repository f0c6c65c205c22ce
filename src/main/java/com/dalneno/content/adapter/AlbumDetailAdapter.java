package com.dalneno.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.content.activity.PlayerActivity;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.util.AnalysisReporter;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Locale;

/**
 * The tracks of an album, page by page from a PagedLoader whose callback (the screen) hands each
 * page back through handlePageLoaded. A tapped track is played from the loader's list, or, on a
 * screen started for a result (REQUEST_CODE extra), returned as SELECT_TRACK_INDEX.
 */
public class AlbumDetailAdapter extends TextRowAdapter<Track> {

    private static final long RES_TYPE_TRACK = 23;

    private PagedLoader<Track> pager;
    private final int pageId;
    private final int sourceType;
    private final long cvSourceId;

    public AlbumDetailAdapter(Context context, ListView listView, PagedLoader<Track> pager, int pageId, int sourceType, long cvSourceId) {
        super(context, listView);
        this.pager = pager;
        this.pageId = pageId;
        this.sourceType = sourceType;
        this.cvSourceId = cvSourceId;
    }

    @Override
    protected void onListItemClick(View v, int position) {
        onTrackClicked(position);
    }

    public void setPager(PagedLoader<Track> pager) {
        this.pager = pager;
    }

    /** Loads the list again from its first page. */
    public void loadData() {
        startLoad();
    }

    /** Shows tracks already loaded; noMore ends the list, selection is the row shown first. */
    public void setData(List<Track> tracks, boolean noMore, int selection) {
        reset();
        onDataLoaded(tracks, true);
        if (noMore) {
            setState(STATE_END);
        }
        listView.setSelection(selection);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    @Override
    protected void onLoadMore() {
        if (pager != null) {
            pager.loadPage(dataList.isEmpty());
        }
    }

    /** A refresh replaces the rows; an empty page ends the list. */
    public void handlePageLoaded(PagedLoader<Track> loader, boolean refresh) {
        if (loader != pager) {
            return;
        }
        if (refresh) {
            dataList.clear();
            pageIndex = 1;
        }
        onDataLoaded(loader.getNewItems(), true);
    }

    private void onTrackClicked(int index) {
        Track track = index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        if (track == null) {
            return;
        }
        AnalysisReporter.reportClick(context, pageId, sourceType, (int) track.getDataId(), (int) RES_TYPE_TRACK, (int) cvSourceId);
        if (context instanceof Activity && ((Activity) context).getIntent().hasExtra("REQUEST_CODE")) {
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("SELECT_TRACK_INDEX", index));
            activity.finish();
        } else {
            PlayerActivity.startWithPlaylist(context, pager, index, cvSourceId);
        }
    }

    @Override
    protected void bindCommon(TextView holder, Track model, int i) {
        if (model != null) {
            int seconds = model.getDuration();
            holder.setText(String.format(Locale.US, "%d. %s  %02d:%02d", i + 1, model.getTrackTitle(), seconds / 60, seconds % 60));
        }
    }

    @Override
    protected void bindDataWhileScrolling(TextView holder, Track model, int i) {
    }

    @Override
    protected void bindData(TextView holder, Track model, int i) {
    }

}
