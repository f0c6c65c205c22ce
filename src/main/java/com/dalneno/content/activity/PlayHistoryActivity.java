/*
 * Shows the play history list with pull-to-refresh turned off, and plays an entry when it is
 * tapped. The history loads in onResume rather than onCreate, so it is reloaded each time the
 * screen comes back into view, for example after returning from the player.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.adapter.PlayHistoryAdapter;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.model.PlayHistory;

public class PlayHistoryActivity extends ContentBaseActivity {

    private PullToRefreshListView listView;

    private PlayHistoryAdapter historyAdapter;

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list_content_view);
        // With pull refresh off, onResume is the only reload path.
        listView.setPullEnable(false);
        listView.hideBanner();
        listView.setClickable(true);

        // The adapter is created in onCreate, before the first onResume, which calls startLoad on
        // it.
        historyAdapter = new PlayHistoryAdapter(this, listView);
        historyAdapter.setListener(new PlayHistoryAdapter.HistoryClickListener() {
            @Override
            public void onItemClick(PlayHistory record) {
                playRecord(record);
            }
        });
        setTitleText("播放历史");
        setNavVisible(true);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayHistoryActivity.class);
        context.startActivity(intent);
    }

    private void playRecord(PlayHistory record) {
        // Only the record's track id is passed, and the three remaining arguments are fixed at
        // zero.
        PlayerActivity.startWithResource(
                this,
                record.getTrackId(),
                0L,
                0L,
                0L
                );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_history);
        initViews();
        Log.i("QZS", "PlayHistoryActivity onCreate: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        historyAdapter.startLoad();
        Log.i("QZS", "PlayHistoryActivity onResume: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("QZS", "PlayHistoryActivity onStart: ");
    }
}
