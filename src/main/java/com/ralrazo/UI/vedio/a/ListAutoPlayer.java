/*
 * Drives auto-play in a ListView whose row views carry a VideoCoverItem as their tag. On each
 * scroll it compares how much of the playing, previous and next playable rows is visible and moves
 * the hidden cover with switchTo. When scrolling goes idle, autoPlay posts a handler message that
 * calls play on the chosen row. When a video finishes, the completion listener or the data
 * observer scrolls to the next playable row, and pendingScrollIndex marks that scroll so the idle
 * handling can tell it apart. Selection by scrolling only runs once the listener from
 * getScrollListener is set on the list.
 */
package com.ralrazo.UI.vedio.a;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

public class ListAutoPlayer {

	/**
	 * Set by playAt so the next autoPlay starts without delay; autoPlay clears it each time.
	 */
	private boolean playStarted = false;
	/**
	 * Adapter position of the row whose cover is hidden for playback; -1 until switchTo succeeds.
	 */
	private int playingIndex = -1;
	/**
	 * Target of a scroll started by scrollToPosition; -1 when none is pending.
	 */
	private int pendingScrollIndex = -1; // 滚动中

	private ListView listView;

	/**
	 * The list must already have an adapter, since getAdapter() returns null otherwise.
	 */
	public void attachListView(ListView lv) {
		playingIndex = -1;
		listView = lv;
		listView.getAdapter().registerDataSetObserver(dataObserver);
	}

	public AbsListView.OnScrollListener getScrollListener() {
		return scrollListener;
	}

	/**
	 * After a data change it waits 300 ms. If the playing row then reports completed, it scrolls
	 * on to the next playable row.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					int index = getPlayingIndex();
					if (index == -1
							|| getHolderAt(index) == null)
						return;

					if(getHolderAt(index).isCompleted()){ // 播放结束启动下一条
						int next = findNextPlayable();
						Log.e("xxx", "auto next " + next);

						scrollToPosition(next);
					}
				}

			}, 300);
		}
	};

	/**
	 * Maps an adapter position to its on-screen child, offset by the first visible position. For
	 * example, first visible 5 and position 7 read child 2. Returns null when the row is off
	 * screen or its tag is not a VideoCoverItem.
	 */
	private VideoCoverItem getHolderAt(int position) {
		if (listView == null)
			return null;

		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (position < first || position > last) {
			return null;
		}

		View view = listView.getChildAt(position - first);
		Object tag = view.getTag();
		if (tag == null || !(tag instanceof VideoCoverItem)) {
			return null;
		}

		return (VideoCoverItem) tag;
	}

	/**
	 * Rows already showing video (cover hidden and auto-playable) are ignored. Otherwise it flags
	 * an immediate start and scrolls the row to the top.
	 */
	public void playAt(int position) {
		VideoCoverItem holder = getHolderAt(position);
		if (holder == null || holder.isCoverHidden()) { // 检测视图是否可用
			return;
		}

		playStarted = true;
		scrollToPosition(position);
	}

	public void stopPlayback() {
		stopCurrent();
	}

	public void releaseAll() {
		if(JZVideoPlayerManager.getCurrentJzvd() != null){
			JZVideoPlayer.releaseAllVideos();
		}
	}


	/**
	 * Acts only when index lies after the playing row and the list is at its bottom. There a
	 * scroll cannot bring the target to the top, so it switches directly and starts play 600 ms
	 * later.
	 */
	private void advanceIfAtBottom(int index){
		int playViewIndex = getPlayingIndex();
		Log.e("xxx", "playViewIndex " + playViewIndex + " index " + index);

		if(playViewIndex == -1 || index <= playViewIndex || index >= listView.getAdapter().getCount()){
			return;
		}

		if(isLastItemVisible(listView)){
			Log.e("xxx", "processor end ");
			switchTo(index);

			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					autoPlay(false);
				}
			}, 600);
		}
	}

	/**
	 * True only when the last item is visible and its bottom lies within the list's height.
	 */
	private boolean isLastItemVisible(ListView list) {
		boolean result = false;
		final int lastItemPosition = list.getCount() - 1;
		final int lastVisiblePosition = list.getLastVisiblePosition();

		if (lastVisiblePosition == lastItemPosition) {
			final int childIndex = lastVisiblePosition - list.getFirstVisiblePosition();
			final View lastVisibleChild = list.getChildAt(childIndex);
			result = list.getHeight() >= lastVisibleChild.getBottom();
		}

		return result;
	}

	/**
	 * Out-of-range positions, including the -1 given when no next row exists, are ignored. The
	 * scroll is posted, so pendingScrollIndex is set on the UI thread just before the scroll
	 * starts.
	 */
	private void scrollToPosition(final int position){
		if(position < 0 || position >= listView.getAdapter().getCount()) return;

		advanceIfAtBottom(position);

		listView.post(new Runnable() {
			@Override
			public void run() {
				Log.e("xxx", "smoothScrollToPosition " + position);
				pendingScrollIndex = position;
				listView.smoothScrollToPositionFromTop(position, 0);
			}
		});
	}


	/**
	 * Cancels any pending play message before releasing the playing row's player.
	 */
	private void stopCurrent() {
		autoPlayHandler.removeMessages(0);

		int index = getPlayingIndex();
		if (index != -1 && getHolderAt(index) != null) {
			getHolderAt(index).release();
		}
		Log.e("xxx", " stop player " + index);
	}

	/**
	 * Play starts at once when atOnce is set or after playAt, otherwise after 800 ms. Any earlier
	 * pending message is dropped, so only the latest request runs.
	 */
	private void autoPlay(boolean atOnce) {
		int index = getPlayingIndex();
		Log.e("xxx", " autoPlay " + index);
		if (index != -1 && getHolderAt(index) != null) {
			autoPlayHandler.removeMessages(0);
			autoPlayHandler.sendEmptyMessageDelayed(0, playStarted || atOnce ? 0
					: 800);
		}
		playStarted = false;
	}

	public int getPlayingIndex() {
		return playingIndex;
	}

	/**
	 * Only on-screen rows count, because getHolderAt returns null for the rest; returns -1 when
	 * none is found.
	 */
	private int findNextPlayable() {
		int index = getPlayingIndex();
		if (index == -1)
			return -1;

		int count = listView.getAdapter().getCount();
		for (int i = index + 1; i < count; i++) {
			if (getHolderAt(i) == null)
				continue;
			if (getHolderAt(i).canAutoPlay()) {
				return i;
			}
		}

		return -1;
	}

	private int findPrevPlayable() {
		int index = getPlayingIndex();
		if (index == -1)
			return -1;

		for (int i = index - 1; i >= 0; i--) {
			if (getHolderAt(i) == null)
				continue;
			if (getHolderAt(i).canAutoPlay()) {
				return i;
			}
		}

		return -1;
	}

	// 切换播放
	private synchronized void switchTo(int index) {
		// Stops and re-covers the old row, then uncovers the new one. playingIndex changes only if
		// the new row is on screen, so an off-screen or -1 index keeps the old index with its
		// player released.
		int cur = getPlayingIndex();
		stopCurrent();
		if (cur != -1 && getHolderAt(cur) != null) {
			Log.e("xxx", "show cover " + cur);
			getHolderAt(cur).showCover();
		}

		if (getHolderAt(index) != null) {
			Log.e("xxx", "hide cover " + index);
			getHolderAt(index).hideCover();
			this.playingIndex = index;
		}
	}

	/**
	 * Scrolls to the next playable row; the idle scroll handling then starts it.
	 */
	private VideoCoverItem.PlayCompleteListener playCompleteListener = new VideoCoverItem.PlayCompleteListener() {

		@Override
		public void onComplete() {
			int index = getPlayingIndex();
			int next = -1;
			if (index != -1) {
				next = ListAutoPlayer.this.findNextPlayable();
				scrollToPosition(next);
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// firstAutoPlayDone gates the one immediate first start; lastScrollKey skips onScroll
		// calls in which nothing moved.
		private boolean firstAutoPlayDone = false;
		private int lastScrollKey = -1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {

				// If a programmatic scroll ends with its target neither at the top nor playing,
				// the list hit bottom. advanceIfAtBottom then switches to the target and schedules
				// play itself. Otherwise the mark is cleared and normal auto-play runs.
				if(pendingScrollIndex != -1){ // 滚动中跳过自动播放逻辑
					if(listView.getFirstVisiblePosition() != pendingScrollIndex && getPlayingIndex() != pendingScrollIndex){
						advanceIfAtBottom(pendingScrollIndex);
						pendingScrollIndex = -1;
						return;
					}else{
						pendingScrollIndex = -1;
					}
				}

				Log.e("xxx", "scrollState == SCROLL_STATE_IDLE");
				autoPlay(false);

			} else {
				Log.e("xxx", " onScrollStateChanged scrollState " + scrollState);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisible, int visibles,
							 int total) {
			if (listView.getChildCount() == 0)
				return;

			synchronized (listView) {
				int key = computeScrollKey(view, firstVisible);
				if (key != lastScrollKey || !firstAutoPlayDone) {
					lastScrollKey = key;


					int playingIndex = getPlayingIndex();
					// A negative value means the playing row scrolled above the top; for example,
					// playing 3 with first visible 5 gives -2. A playingIndex of -1 also lands
					// here, which is how the first row gets selected.
					int playingHolderPos = playingIndex - firstVisible; // item 坐标


					if(playingHolderPos < 0){ // 已滚出
						switchTo(firstVisible);

					}else{
						int playingVisiblePercent = visiblePercent(listView.getChildAt(playingHolderPos));
						int prevVisiblePercent = prevVisiblePercent();
						// Checks run in order. A top row that is more than half visible is kept.
						// Otherwise it goes back when the previous playable row is more visible,
						// or when the playing row is second and the first row shows over 75%.
						// Otherwise it goes forward when the playing row is cut off and the next
						// row shows more.
						if(playingHolderPos == 0 && playingVisiblePercent > 50){ // 顶部
						}else if(prevVisiblePercent > playingVisiblePercent || (playingHolderPos == 1 && getHolderAt(firstVisible) != null && getHolderAt(firstVisible).canAutoPlay() && prevVisiblePercent > 75)){  // 向上超过一个
							switchTo(findPrevPlayable());
						}else if(playingVisiblePercent != 100 && nextVisiblePercent() > playingVisiblePercent){ // 没有停留底部向下滑动
							switchTo(findNextPlayable());
						}
					}

				}
			}

			tryFirstAutoPlay();
		}

		// Weights the first visible position by 1000 and adds the first child's screen y, so the
		// key changes when either one moves; y 240 at position 3 gives 3240.
		private int computeScrollKey(AbsListView listView, int firstVisible) {
			int[] pos = new int[2];
			listView.getChildAt(0).getLocationOnScreen(pos);
			return pos[1] + firstVisible * 1000;
		}


		private int nextVisiblePercent(){
			int nextIndex = findNextPlayable();
			int nextPos = nextIndex - listView.getFirstVisiblePosition();
			if(nextPos >= 0 && nextPos < listView.getAdapter().getCount()) {
				return visiblePercent(listView.getChildAt(nextPos));
			}
			return 0;
		}

		private int prevVisiblePercent(){
			int prevIndex = findPrevPlayable();
			int nextPos = prevIndex - listView.getFirstVisiblePosition();
			if(nextPos >= 0) {
				return visiblePercent(listView.getChildAt(nextPos));
			}
			return 0;
		}

		// Gives the percentage of v's height inside the list's bounds, clamped to 0..100. With a
		// row 400 tall sticking 100 above the list top, offsetY is 100, giving 75. With a list
		// 1000 tall and a row starting 800 below its top, offsetY is -800, giving 200*100/400 =
		// 50.
		private int visiblePercent(View v){
			if(v == null) return 0;

			int[] listPos = new int[2];
			listView.getLocationOnScreen(listPos);
			int[] holderPos = new int[2];
			v.getLocationOnScreen(holderPos);

			int offsetY = listPos[1] - holderPos[1];
			int percent = 0;
			if(offsetY >= 0){
				percent = (v.getHeight() - offsetY) * 100 / v.getHeight();
			}else{
				percent = (offsetY + listView.getHeight()) * 100 / v.getHeight();
			}

			if(percent > 100) percent = 100;
			if(percent < 0) percent = 0;

			return percent;
		}

		// Starts play at once the first time a row is selected; later starts come from the idle
		// state.
		private void tryFirstAutoPlay() {
			synchronized (listView) {
				if (!firstAutoPlayDone && playingIndex != -1) {
					Log.e("xxx", "firstAutoPlay ");
					firstAutoPlayDone = true;
					autoPlay(true);
				}
			}
		}
	};

	/**
	 * Plays the selected row if it is still on screen, passing the shared completion listener.
	 */
	private Handler autoPlayHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int index = getPlayingIndex();
			if (index == -1 || getHolderAt(index) == null)
				return;

			Log.e("xxx", " execute play set playCompleteListener 11");

			getHolderAt(index).play(playCompleteListener);

		}
	};



}
