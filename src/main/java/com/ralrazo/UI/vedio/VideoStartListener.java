package com.ralrazo.UI.vedio;

import android.content.Context;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

/**
 * Told when the start button of a list video is tapped, with the row of that video.
 */
public interface VideoStartListener {

    void onVideoStart(Context context, int position);

    /**
     * The start button keeps the player's own start/pause handling and then tells the listener,
     * with the player's positionInList as the row.
     */
    static void attach(final JZVideoPlayer player, final VideoStartListener listener) {
        player.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.onClick(v);
                listener.onVideoStart(v.getContext(), player.positionInList);
            }
        });
    }
}
