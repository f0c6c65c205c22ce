/*
 * Drives autoplay for video rows in a ListView. A row takes part only when its view tag is a
 * PlayerHolder. The scroll listener compares how much of the playing row and its playable
 * neighbours is visible, and calls switchPlayerTo to move the hidden cover. When scrolling goes
 * idle, autoPlay posts a handler message that attaches the completion listener to the current row.
 * On completion or an adapter change, the list smooth-scrolls to the next playable row. The shared
 * state is playingIndex, scrollTargetIndex and autoPlayed. bindListView must run first, on a list
 * that already has an adapter.
 */
package com.ralrazo.UI.vedio.play_listview;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * 轮播播放器控制器
 */
public class PlayPresenter {
    /**
     * Only getPlayerHolder checks this for null; every other path expects bindListView to have set
     * it.
     */
    private ListView listView;
    /**
     * Adapter position of the row whose cover was last hidden, or -1 for none; only switchPlayerTo
     * moves it off -1.
     */
    private int playingIndex = -1;//正在播放的item
    /**
     * Recorded when a smooth scroll is posted, then read and cleared by the idle branch of the
     * scroll listener.
     */
    private int scrollTargetIndex = -1;//要滚动到的目标位置
    /**
     * Set by playAtPosition and cleared by every autoPlay call, so it affects exactly one delay.
     */
    private boolean autoPlayed = false;//为 true 时下一次自动播放不延迟

    /**
     * Waits 300 ms so the list can lay out the new data. It then advances only if the current row
     * is still playing; a -1 from findNextPlayable is ignored by scrollToPosition.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int index = getPlayingIndex();
                    if (index == -1 || getPlayerHolder(index) == null || !getPlayerHolder(index).isPlaying()) {
                        return;
                    }
                    int playableIndex = findNextPlayable();
                    Log.e("xxx", "auto next " + playableIndex);
                    scrollToPosition(playableIndex);
                }
            }, 300L);
        }
    };

    /**
     * Resets playingIndex before registering the observer, because positions from a previous list
     * would not match this adapter.
     */
    public void bindListView(ListView listView) {
        playingIndex = -1;
        this.listView = listView;
        listView.getAdapter().registerDataSetObserver(dataSetObserver);
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Turns an adapter position into a child view by subtracting the first visible position. For
     * example, with rows 5 to 9 on screen, index 7 maps to child 2. Off-screen rows and rows
     * without a PlayerHolder tag give null.
     */
    private PlayerHolder getPlayerHolder(int index) {
        if (listView == null) {
            return null;
        }
        int topIndex = listView.getFirstVisiblePosition();
        int bottomIndex = listView.getLastVisiblePosition();
        if (index < topIndex || index > bottomIndex) {
            return null;
        }
        View view = listView.getChildAt(index - topIndex);
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof PlayerHolder)) {
            return null;
        }
        return (PlayerHolder) tag;
    }

    /**
     * 播放某个位置的视频
     *
     * @param index 指定播放的 item 位置
     */
    public void playAtPosition(int index) {
        // Ignores rows that are off screen and rows whose cover is already hidden while still
        // playable.
        PlayerHolder holder = getPlayerHolder(index);
        if (holder == null || holder.isCoverHidden()) {
            return;
        }
        autoPlayed = true;//下一次自动播放不延迟
        scrollToPosition(index);
    }


    public void stop() {
        stopPlayer();
    }

    public void releasePlayer() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * 列表已滚动到底部时，直接切换到指定位置播放
     */
    private void prepareNext(int index) {
        // Acts only on forward moves from a playing row. When the last row is fully shown, the
        // list cannot scroll the target to the top, so the player switches directly and autoplay
        // starts 600 ms later.
        int playIndex = getPlayingIndex();
        Log.e("xxx", "playViewIndex " + playIndex + " index " + index);
        if (playIndex != -1 && index > playIndex && index < listView.getAdapter().getCount()) {
            if (isLastItemVisible(listView)) {
                Log.e("xxx", "processor end ");
                switchPlayerTo(index);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoPlay(false);
                    }
                },600L);

            }
        }
    }

    private boolean isLastItemVisible(ListView listView) {
        // Compares against the list's own count, then checks that the last child's bottom edge
        // lies within the list height.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            View child = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= child.getBottom()) {
                return true;
            }
        }
        return false;
    }


    private void scrollToPosition(final int position) {
        // Out-of-range targets are dropped, including the -1 that the finders return when nothing
        // is playable.
        if (position < 0 || position >= listView.getAdapter().getCount()) {
            return;
        }
        // Runs before the scroll is posted, so a list already at its end switches without waiting
        // for a scroll that cannot happen.
        prepareNext(position);
        listView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("xxx", "smoothScrollToPosition " + position);
                scrollTargetIndex = position;
                listView.smoothScrollToPositionFromTop(position, 0);
            }
        });

    }

    private void stopPlayer() {
        // Cancels any pending play message first, so a queued message cannot attach the completion
        // listener to the row being left.
        handler.removeMessages(0);
        int index = getPlayingIndex();
        if (index != -1 && getPlayerHolder(index) != null) {
            getPlayerHolder(index).stop();
        }
        Log.e("xxx", " stop player " + index);
    }

    private void autoPlay(boolean firstTime) {
        int index = getPlayingIndex();
        Log.e("xxx", " autoPlay " + index);
        if (index != -1 && getPlayerHolder(index) != null) {
            handler.removeMessages(0);
            // The delay is 0 for the first autoplay or after playAtPosition, and 800 ms otherwise.
            handler.sendEmptyMessageDelayed(0, (autoPlayed || firstTime) ? 0L : 800L);
        }
        autoPlayed = false;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * 查询下一个可播放位置
     */
    private int findNextPlayable() {
        // Scans forward from the playing row. Since getPlayerHolder returns null off screen, only
        // visible rows can match.
        int playViewIndex = getPlayingIndex();
        if (playViewIndex == -1) {
            return -1;
        }
        int count = listView.getAdapter().getCount();
        for (int i = playViewIndex + 1; i < count; i++) {
            if (getPlayerHolder(i) != null && getPlayerHolder(i).isPlayable()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查询上一个可播放位置
     */
    private int findPreviousPlayable() {
        // Scans backward from the playing row, again matching only visible rows.
        int playViewIndex = getPlayingIndex();
        if (playViewIndex == -1) {
            return -1;
        }
        for (int i = playViewIndex - 1; i >= 0; i--) {
            if (getPlayerHolder(i) != null && getPlayerHolder(i).isPlayable()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops and re-covers the old row, then uncovers the new one. If the new row has no visible
     * holder (for example index -1), playingIndex stays the same even though the old row was
     * stopped.
     */
    private synchronized void switchPlayerTo(int index) {
        int preIndex = getPlayingIndex();
        stopPlayer();
        if (preIndex != -1 && getPlayerHolder(preIndex) != null) {
            Log.e("xxx", "show cover " + preIndex);
            getPlayerHolder(preIndex).showCover();
        }
        if (getPlayerHolder(index) != null) {
            Log.e("xxx", "hide cover " + index);
            getPlayerHolder(index).hideCover();
            playingIndex = index;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int index = getPlayingIndex();
            if (index == -1 || getPlayerHolder(index) == null) {
                return;
            }
            Log.e("xxx", " execute play set playCompleteListener 11");
            getPlayerHolder(index).setPlayCompletedListener(playCompletedListener);
        }
    };

    private PlayerHolder.OnPlayCompletedListener playCompletedListener = new PlayerHolder.OnPlayCompletedListener() {
        @Override
        public void onPlayCompleted() {
            if (getPlayingIndex() != -1) {
                // Moves on to the next visible playable row; when there is none, the -1 makes
                // scrollToPosition do nothing.
                scrollToPosition(findNextPlayable());
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Stays false until the first autoplay. Until then, onScroll processes even repeated
        // scroll keys.
        private boolean firstAutoPlayDone = false;
        private int lastScrollKey = -1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (scrollTargetIndex != -1) {
                    // If the scroll stopped without bringing the target to the top and the target
                    // is not playing, a direct switch is attempted and autoplay is skipped here.
                    if (listView.getFirstVisiblePosition() != scrollTargetIndex && getPlayingIndex() != scrollTargetIndex) {
                        prepareNext(scrollTargetIndex);
                        scrollTargetIndex = -1;
                        return;
                    }

                    scrollTargetIndex = -1;
                }

                Log.e("xxx", "scrollState == SCROLL_STATE_IDLE");
                autoPlay(false);
            } else {
                Log.e("xxx", " onScrollStateChanged scrollState " + scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With no children there is nothing to measure, and computeScrollKey needs child 0.
            if (listView.getChildCount() == 0) {
                return;
            }
            synchronized (listView) {
                int scrollKey = computeScrollKey(view, firstVisibleItem);
                // Skips work when neither the first position nor its on-screen offset changed.
                if (scrollKey == lastScrollKey && firstAutoPlayDone) {
                    return;
                }
                lastScrollKey = scrollKey;
                // A negative offset means the playing row has scrolled above the top. When
                // playingIndex is -1 at first position 0, the offset is -1, so the first visible
                // row takes the player.
                int offsetIndex = getPlayingIndex() - firstVisibleItem;
                if (offsetIndex < 0) {
                    switchPlayerTo(firstVisibleItem);
                } else {
                    View playView = listView.getChildAt(offsetIndex);
                    int playViewPercent = visiblePercent(playView);
                    int preViewPercent = computePreviousVisiblePercent();
                    //当前播放项部分进入，并且上一个部分存在，选择播放上一个
                    if (offsetIndex == 0 && playViewPercent > 50) {
                        //do nothing
                    } else {
                        PlayerHolder holder = getPlayerHolder(firstVisibleItem);
                        // Stays put while the playing row is first and more than 50% visible.
                        // Otherwise it moves back if the previous row shows more, or if the first
                        // row is playable and over 75% visible while the player sits second. It
                        // moves forward if the current row is partly hidden and the next row shows
                        // more; for example, current 40% and previous 60% selects the previous
                        // row.
                        if (preViewPercent > playViewPercent || (offsetIndex == 1 && holder != null && holder.isPlayable() && preViewPercent > 75)) {
                            switchPlayerTo(findPreviousPlayable());
                        } else if (playViewPercent != 100 && computeNextVisiblePercent() > playViewPercent) {
                            switchPlayerTo(findNextPlayable());
                        }

                    }
                }
            }
            tryFirstAutoPlay();
        }

        private int computeScrollKey(final AbsListView view, final int firstVisibleItem) {
            int delta[] = new int[2];
            view.getChildAt(0).getLocationOnScreen(delta);
            // Combines position and pixel offset. For example, first item 3 with top at y=-120
            // gives 2880.
            return 1000 * firstVisibleItem + delta[1];
        }

        private int computeNextVisiblePercent() {
            // A -1 from the finder yields a negative offset and scores 0; an offset past the
            // children makes getChildAt return null, which also scores 0.
            int nextIndex = findNextPlayable() - listView.getFirstVisiblePosition();
            if (nextIndex >= 0 && nextIndex < listView.getAdapter().getCount()) {
                return visiblePercent(listView.getChildAt(nextIndex));
            }
            return 0;
        }

        private int computePreviousVisiblePercent() {
            int nextIndex = findPreviousPlayable() - listView.getFirstVisiblePosition();
            if (nextIndex >= 0) {
                return visiblePercent(listView.getChildAt(nextIndex));
            }
            return 0;
        }

        /**
         * 计算 view 的可见百分比
         *
         * @return 可见百分比
         */
        private int visiblePercent(View child) {
            if (child != null) {
                int[] top = new int[2], childTop = new int[2];
                listView.getLocationOnScreen(top);
                child.getLocationOnScreen(childTop);
                // The child's top is compared with the list's top on screen. With a positive delta
                // the child is cut at the top; otherwise it may be cut at the bottom. For example,
                // height 400 cut by 100 at the top gives 75. The result is clamped to 0..100.
                int delta = top[1] - childTop[1];
                int per;
                if (delta >= 0) {
                    per = (child.getHeight() - delta) * 100 / child.getHeight();
                } else {
                    per = (top[1] + listView.getHeight() - childTop[1]) * 100 / child.getHeight();
                }
                return per > 100 ? 100 : per < 0 ? 0 : per;
            }
            return 0;
        }

        private void tryFirstAutoPlay() {
            synchronized (listView) {
                // Runs autoPlay(true) once, as soon as any row holds the player, without waiting
                // for the list to go idle.
                if (!firstAutoPlayDone && playingIndex != -1) {
                    Log.e("xxx", "firstAutoPlay ");
                    firstAutoPlayDone = true;
                    autoPlay(true);
                }
            }
        }

    };
}
