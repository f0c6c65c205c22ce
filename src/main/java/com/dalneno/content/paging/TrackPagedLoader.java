/*
 * Adds an album to a track paging loader. After each page it makes sure an Album is held for the
 * first loaded track, fetching it when none is held or when the held one has another id. It
 * reports the outcome to a ResultListener as true or false. isReady is true once both tracks and
 * an album are present.
 */
package com.dalneno.content.paging;

import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.paging2.PageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class TrackPagedLoader extends PagedLoader<Track> {

    public interface ResultListener {
        public void onResult(boolean result);
    }

    private Album album;

    public TrackPagedLoader(PageLoader<Track> source) {
        super(source);
    }

    private ResultListener listener;

    /**
     * Copies the other loader's items and paging state, but not its page callback.
     */
    public TrackPagedLoader(PagedLoader<Track> loader) {
        super(loader.getSource());
        getItems().addAll(loader.getItems());
        setExhausted(loader.isExhausted());
        setPageSize(loader.getPageSize());
        setPageIndex(loader.getPageIndex());
        setStartPage(loader.getStartPage());
    }


    private void notifyListener(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Reports false when there are no tracks. It reuses the held album when its id matches the
     * first track's album id. Otherwise it clears the album, fetches it, and reports false if the
     * answer is marked outline.
     */
    private void loadAlbum() {
        final List<Track> items = getItems();
        if (items == null || items.isEmpty()) {
            notifyListener(false);
        } else {
            final long albumId = items.get(0).getAlbum().getAlbumId();
            if (album != null && album.getId() == albumId) {
                notifyListener(true);
            } else {
                album = null;
                XimalayaApi.fetchAlbum(albumId, new DataCallback<Album>() {
                    @Override
                    public void onResult(Album data, boolean outline) {
                        album = data;
                        notifyListener(!outline);
                    }
                });
            }
        }
    }

    private boolean hasItems() {
        List<Track> items = getItems();
        return items != null && !items.isEmpty();
    }


    /**
     * Overloads the base setCallback: this sets the album result listener, not the page callback.
     */
    public void setCallback(ResultListener listener) {
        this.listener = listener;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * When this is called off the handler's thread, the base merge is only posted, so the items
     * read here may not yet hold the new page. For example, a first page arriving on a worker
     * while the list is still empty reports false.
     */
    @Override
    public void onPageResult(List<Track> result) {
        super.onPageResult(result);
        final List<Track> items = getItems();
        if (items == null || items.size() <= 0) {
            notifyListener(false);
        } else {
            if (album == null) {
                loadAlbum();
            } else {
                notifyListener(true);
            }
        }
    }

    public Album getAlbum() {
        return album;
    }


    /**
     * With tracks already present, only the album is checked again and no page is reloaded; with
     * none, a refreshed first load starts.
     */
    public void refresh() {
        if (!getItems().isEmpty()) {
            loadAlbum();
        } else {
            loadPage(true);
        }
    }

    public boolean isReady() {
        return hasItems() && this.album != null;
    }

}
