package com.dalneno.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.common_list_view.PullAdapter;
import com.dalneno.content.database.history.PlayHistoryDao;
import com.dalneno.content.model.PlayHistory;

/**
 * The play history, latest first, in one page read from PlayHistoryDao; a tapped row goes to the
 * HistoryClickListener.
 */
public class PlayHistoryAdapter extends PullAdapter<PlayHistory, TextView> {

    public interface HistoryClickListener {
        void onItemClick(PlayHistory record);
    }

    private HistoryClickListener listener;

    public PlayHistoryAdapter(Context context, ListView listView) {
        super(context, listView);
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayHistory record = getItem(position - PlayHistoryAdapter.this.listView.getHeaderViewsCount());
                if (record != null && listener != null) {
                    listener.onItemClick(record);
                }
            }
        });
    }

    public void setListener(HistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadMore() {
        if (dataList.isEmpty()) {
            onDataLoaded(new PlayHistoryDao(context).queryAll(), true);
        }
        setState(dataList.isEmpty() ? STATE_EMPTY : STATE_END);
    }

    @Override
    protected View createView(int position) {
        TextView row = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    @Override
    protected TextView createHolder(View convertView, int position) {
        return (TextView) convertView;
    }

    @Override
    protected void bindCommon(TextView holder, PlayHistory model, int i) {
        if (model != null) {
            String album = model.getAlbumTitle();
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
