/*
 * Builds the paid-content home header as a vertical layout: a row of three equal-width text
 * entries, each starting its own activity, and a line below for the last played track. The
 * constructor builds every view once. refreshAll then only reads the play history and sets that
 * line's text and visibility, so the owner calls it whenever the history may have changed.
 */
package com.dalneno.content.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.content.activity.AlbumsActivity;
import com.dalneno.content.activity.BoughtHistoryActivity;
import com.dalneno.content.activity.PlayHistoryActivity;
import com.dalneno.content.database.history.PlayHistoryDao;
import com.dalneno.content.model.PlayHistory;

import java.util.List;

/**
 * Header of the paid-content home: the entries to more albums, the play history and the bought
 * albums, and the track played last.
 */
public class PaidContentLayout extends LinearLayout {

    /**
     * Created in the constructor and never replaced; refreshAll changes only its text and
     * visibility.
     */
    private final TextView lastPlayedView;

    public PaidContentLayout(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A LinearLayout is horizontal by default, so the three entries added below sit side by
        // side in one row.
        LinearLayout entries = new LinearLayout(context);
        addEntry(entries, "更多专辑", new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumsActivity.start(context);
            }
        });
        addEntry(entries, "播放历史", new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHistoryActivity.start(context);
            }
        });
        addEntry(entries, "我的购买", new OnClickListener() {
            @Override
            public void onClick(View v) {
                BoughtHistoryActivity.start(context);
            }
        });
        addView(entries);
        lastPlayedView = new TextView(context);
        // Converts 12 dp to pixels and truncates toward zero, so density 2.0 gives 24 px and
        // density 2.75 gives 33 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        lastPlayedView.setPadding(pad, pad, pad, pad);
        addView(lastPlayedView);
    }

    private void addEntry(LinearLayout parent, String text, OnClickListener listener) {
        TextView entry = new TextView(getContext());
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        entry.setPadding(pad, pad, pad, pad);
        entry.setText(text);
        entry.setOnClickListener(listener);
        // Width 0 with weight 1 on each of the three entries splits the row's width equally among
        // them.
        parent.addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Shows the track played last, if any. */
    public void refreshAll() {
        // Opens a new DAO on each call and reads the whole history on the calling thread.
        List<PlayHistory> history = new PlayHistoryDao(getContext()).queryAll();
        // With no history the line is hidden instead of showing an empty label.
        if (history.isEmpty()) {
            lastPlayedView.setVisibility(GONE);
        } else {
            // Shows only the first entry of the query result.
            lastPlayedView.setText("最近播放：" + history.get(0).getTrackTitle());
            lastPlayedView.setVisibility(VISIBLE);
        }
    }
}
