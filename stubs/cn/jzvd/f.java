// Stand-in for the jiaozi video player's list helper under its obfuscated name: hands on to the served
// JZVideoPlayer / JZVideoPlayerManager.
package cn.jzvd;

import android.widget.AbsListView;

public class f {
    /** The player now playing, or null. */
    public static JZVideoPlayer c() {
        return JZVideoPlayerManager.getCurrentJzvd();
    }

    /** Releases the playing video once its row scrolls out of the list. */
    public static void a(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
