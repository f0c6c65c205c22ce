/*
 * Plays one list row's video through a JZVideoPlayerStandard once the row's play URL is present.
 * If the URL is still empty when play is called, a handler polls for it and gives up after a fixed
 * number of tries by marking the item completed. On completion the listener is told, unless the
 * mode is Wi-Fi-only.
 */
package com.ralrazo.UI.vedio;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZUserAction;

import com.ralrazo.UI.vedio.a.VideoCoverItem;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;

/**
 * 视频
 */
public class VideoItem extends VideoCoverItem {

	private GetVideoListRequestResult.Response.Data.List_Style_7 videoData;

	private PlayCompleteListener completeListener;

	private JZVideoPlayerStandard player;
	private View coverView;
	private boolean completed;

	private int waitCount;

	/**
	 * Polls for the play URL: the first check comes 200 ms after play, then every 300 ms.
	 * waitCount goes 1..7 with a resend each time, and at 8 the item is marked completed, after
	 * about 2300 ms in all.
	 */
	private Handler playHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			waitCount++;
			if(!TextUtils.isEmpty(videoData.playUrl)){
				play(completeListener); // 播放url已准备好
				return;
			}

			if (waitCount < 8){
				playHandler.sendEmptyMessageDelayed(0, 300);
				return;
			}
			markCompleted(); // 等待超时仍无播放地址,直接结束
		}
	};

	/**
	 * Clears all per-row state for reuse; waitCount 0 lets the next empty-URL play start a new
	 * wait.
	 */
	public void reset() {
		completeListener = null;
		player = null;
		completed = false;
		videoData = null;

		waitCount = 0;
	}

	public void setVideoData(GetVideoListRequestResult.Response.Data.List_Style_7 videoData) {
		this.videoData = videoData;
	}

	public void setPlayer(JZVideoPlayerStandard player) {
		this.player = player;
	}


	public boolean canAutoPlay() {
		return true;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void markCompleted() {
		// Pushes waitCount past the limit, so a pending poll will not resend and a later empty-URL
		// play completes at once.
		waitCount = 100;
		if(!AutoPlaySettings.isAutoPlayOnWifi() && completeListener != null){
			completeListener.onComplete();
			completeListener = null;
		}

		completed = true;
	}

	@Override
	public void play(PlayCompleteListener playCompleteListener) {
		// A null listener keeps the previous one; the handler's retry call depends on this.
		if (playCompleteListener != null) {
			this.completeListener = playCompleteListener;
		}
		if(!isUrlEmpty()) {
			player.setUp(videoData.playUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
			// Starts playback by simulating a tap on the player's start button.
			player.startButton.performClick();

			// The completion hook is registered through a static setter on the player class, not
			// on this player instance.
			JZVideoPlayerStandard.setJzUserAction(new JZUserAction() {

				@Override
				public void onEvent(int type, Object objUrl, int screen, Object... objects) {
					if (type == JZUserAction.ON_AUTO_COMPLETE) { // 播放完成
						if(!AutoPlaySettings.isAutoPlayOnWifi() && completeListener != null){
							completeListener.onComplete();

						}
						completed = true;
					}
				}

			});
		} else {
			// A waitCount from 1 to 8 means a poll is already running, so nothing new is
			// scheduled.
			if(waitCount > 8){ // 等待多次之后仍无播放地址,直接结束
				markCompleted();
			} else if (waitCount == 0) { // 开始进入等待状态
				playHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}

	protected boolean isUrlEmpty() {
		return TextUtils.isEmpty(videoData.playUrl);
	}

	@Override
	public void release() {
		// Moves waitCount past the limit so a pending poll will not reschedule.
		waitCount = 100;
		JZVideoPlayer.releaseAllVideos();
		player.changeUiToNormal();
	}

	@Override
	public View getCoverView() {
		return coverView;
	}

	public void setCoverView(View coverView) {
		this.coverView = coverView;
	}

}
