package com.dalneno.content.playback;

import android.content.Context;
import android.os.Handler;

import com.dalneno.content.paging.PageSourceFactory;
import com.dalneno.content.paging.PagedLoader;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * Finds the page list of an album that holds a given track: pages through the album's tracks until
 * the track shows up (onTrackFound with the loader and the track's index) or the album ends
 * (onCleared). Once set invalid it reports nothing more.
 */
public class TrackLocator {

    public interface Callback2 {
        void onCleared();

        void onTrackFound(PagedLoader<Track> pagedLoader, int index);
    }

    private final Context context;
    private volatile boolean invalid;
    private final Handler handler = new Handler();

    public TrackLocator(Context context) {
        this.context = context;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public void locate(long albumId, final long trackId, final Callback2 callback) {
        PagedLoader<Track> loader = new PagedLoader<Track>(PageSourceFactory.createAlbumTrackSource(context, albumId));
        loader.setPageSize(30);
        loader.setStartPage(1);
        loader.setCallback(new PagedLoader.PageCallback<Track>() {
            @Override
            public void onPageLoaded(final PagedLoader<Track> pager, boolean refresh) {
                if (invalid) {
                    return;
                }
                List<Track> items = pager.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getDataId() == trackId) {
                        callback.onTrackFound(pager, i);
                        return;
                    }
                }
                if (pager.isExhausted()) {
                    callback.onCleared();
                } else {
                    // Posted: the loader takes no new load until this callback has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!invalid) {
                                pager.loadPage(false);
                            }
                        }
                    });
                }
            }
        });
        loader.loadPage(true);
    }
}
