/*
 * Process-wide singleton list of VideoItems. Every access is synchronized on the instance, so adds
 * and lookups from different threads don't interleave.
 */
package com.dalneno.corelib.cache;

import com.dalneno.corelib.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/** The videos applied in this process, looked up by id by the detail screen. */
public class VideoItemCache {

    private static final VideoItemCache instance = new VideoItemCache();

    /**
     * Kept in add order with no dedup, so for duplicate ids get returns the item added first.
     */
    private final List<VideoItem> items = new ArrayList<>();

    public static VideoItemCache getInstance() {
        return instance;
    }

    public synchronized void add(VideoItem item) {
        items.add(item);
    }

    public synchronized boolean contains(String videoId) {
        return get(videoId) != null;
    }

    public synchronized VideoItem get(String videoId) {
        for (VideoItem item : items) {
            // Compares the decimal text of the long id, so id 42 matches "42" but not "042" or "
            // 42".
            if (String.valueOf(item.videoId).equals(videoId)) {
                return item;
            }
        }
        return null;
    }
}
