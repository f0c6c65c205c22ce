/*
 * Shows the saved play history in a single page of text rows, most recent first. On the first load
 * it reads every record through PlayHistoryDao. It then sets the list to empty or end, so no
 * further page is asked for. A tapped record goes to the HistoryClickListener, if one is set.
 */
package com.dalneno.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.content.database.history.PlayHistoryDao;
import com.dalneno.content.model.PlayHistory;

/**
 * The play history, latest first, in one page read from PlayHistoryDao; a tapped row goes to the
 * HistoryClickListener.
 */
public class PlayHistoryAdapter extends TextRowAdapter<PlayHistory> {

    public interface HistoryClickListener {
        void onItemClick(PlayHistory record);
    }

    private HistoryClickListener listener;

    public PlayHistoryAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected void onListItemClick(View v, int position) {
        // getItem may return null for a position with no record, such as a header or footer, and
        // such taps are ignored.
        PlayHistory record = getItem(position);
        if (record != null && listener != null) {
            listener.onItemClick(record);
        }
    }

    public void setListener(HistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadMore() {
        // The whole history is read in one go, so only the first call queries the database; later
        // calls add nothing.
        if (dataList.isEmpty()) {
            onDataLoaded(new PlayHistoryDao(context).queryAll(), true);
        }
        // Sets a final state after every call, so paging never goes past this one page.
        setState(dataList.isEmpty() ? STATE_EMPTY : STATE_END);
    }

    @Override
    protected void bindCommon(TextView holder, PlayHistory model, int i) {
        if (model != null) {
            String album = model.getAlbumTitle();
            // Shows "track - album" when an album title was stored, and the track title alone
            // otherwise; for example "Intro - Part One", or just "Intro".
            holder.setText(album == null ? model.getTrackTitle() : model.getTrackTitle() + " - " + album);
        }
    }

    @Override
    protected void bindDataWhileScrolling(TextView holder, PlayHistory model, int i) {
    }

    @Override
    protected void bindData(TextView holder, PlayHistory model, int i) {
    }
}
