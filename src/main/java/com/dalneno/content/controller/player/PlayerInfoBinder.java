package com.dalneno.content.controller.player;

import android.app.Activity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dalneno.content.item.PlayerHolder;
import com.dalneno.content.views.pay.PayHintView;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Shows the playing track's information on the player screen and, for a paid track that is not
 * bought, the pay hint whose button asks for the purchase (InfoActionListener.onAction).
 */
public class PlayerInfoBinder {

    public interface InfoActionListener {
        void onAction();
    }

    private final Activity activity;
    private final PlayerHolder holder;
    private InfoActionListener listener;

    public PlayerInfoBinder(Activity activity, PlayerHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    public void setListener(InfoActionListener listener) {
        this.listener = listener;
        holder.payHintView.setDelegate(new PayHintView.PayClickListener() {
            @Override
            public void onPayClicked() {
                if (PlayerInfoBinder.this.listener != null) {
                    PlayerInfoBinder.this.listener.onAction();
                }
            }
        });
    }

    public void loadCover(String coverPath) {
        if (!TextUtils.isEmpty(coverPath) && !activity.isFinishing()) {
            Glide.with(activity).load(coverPath).into(holder.coverView);
        }
    }

    public void bindInfo(Album album, Track track) {
        holder.titleView.setText(track != null ? track.getTrackTitle() : "");
        holder.albumTitleView.setText(album != null ? album.getAlbumTitle() : "");
    }

    /** A free track of a paid album plays in full; other tracks play as a sample until bought. */
    public void showSampleState(Album album, Track track) {
        if (track.isFree()) {
            holder.payHintView.setFreeSample(album.getPrice());
        } else {
            holder.payHintView.setPrice(album.getPrice());
        }
        holder.showMiniPlayer();
    }
}
