/*
 * Holds references to the player screen's views. bindViews fills them in from the activity's
 * layout. The show and hide methods swap between the loading panel and the content, and toggle the
 * pay hint. bindViews must run before any other method or field use, because every field is null
 * until then.
 */
package com.dalneno.content.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.common_list_view.LoadingStateView;
import com.dalneno.content.R;
import com.dalneno.content.views.pay.PayHintView;

/**
 * The views of the player screen: the player itself (content), the loading/retry panel and the
 * pay hint bar ("mini player") that shows while a paid track is played as a sample.
 */
public class PlayerHolder {

    public View contentView;
    public LoadingStateView loadingView;
    public View navBackView;
    public View authorView;
    public View openPlayListView;
    public ImageView coverView;
    public TextView titleView;
    public TextView albumTitleView;
    public ImageView playPauseView;
    public View prevView;
    public View nextView;
    public SeekBar seekBar;
    public PayHintView payHintView;

    /**
     * Call it after the activity's layout is set; any cast below throws if the layout puts a
     * different view type at that id.
     */
    public void bindViews(Activity activity) {
        contentView = activity.findViewById(R.id.player_content);
        // A missing id leaves the field null, and the show methods would then throw.
        loadingView = (LoadingStateView) activity.findViewById(R.id.player_loading_view);
        navBackView = activity.findViewById(R.id.iv_nav_back);
        authorView = activity.findViewById(R.id.player_album_info);
        openPlayListView = activity.findViewById(R.id.player_open_play_list);
        coverView = (ImageView) activity.findViewById(R.id.player_cover);
        titleView = (TextView) activity.findViewById(R.id.player_track_title);
        albumTitleView = (TextView) activity.findViewById(R.id.player_album_title);
        playPauseView = (ImageView) activity.findViewById(R.id.player_play_pause);
        prevView = activity.findViewById(R.id.player_prev);
        nextView = activity.findViewById(R.id.player_next);
        seekBar = (SeekBar) activity.findViewById(R.id.player_seek_bar);
        payHintView = (PayHintView) activity.findViewById(R.id.player_pay_hint);
    }

    /**
     * The two views swap, so only one of content and loading panel is visible at a time.
     */
    public void showLoading() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** The loading panel stays, so a tap on it can ask again. */
    public void showNetError() {
        // Does exactly what showLoading does; the panel itself offers the retry.
        showLoading();
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Only changes visibility; the hint's text is set elsewhere, for example through PayHintView's
     * setPrice or setFreeSample.
     */
    public void showMiniPlayer() {
        payHintView.setVisibility(View.VISIBLE);
    }

    public void hideMiniPlayer() {
        payHintView.setVisibility(View.GONE);
    }
}
