/*
 * Builds the page sources that a PagedLoader drives. The two category sources return a page
 * synchronously from fetchItems. The track sources load asynchronously and hand their result back
 * through loader.onPageResult, where a null or empty result ends paging.
 */
package com.dalneno.content.paging;

import android.content.Context;

import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.content.paging2.BasePageLoader;
import com.dalneno.content.paging2.ListPageLoader;
import com.dalneno.content.paging2.PageLoader;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageSourceFactory {

    /**
     * The category 1 and category 2 sources differ only in the category number passed to the
     * fetch.
     */
    public static PageLoader<ResourceItem> createCategory1Source(Context context) {
        return new ListPageLoader<ResourceItem>() {
            @Override
            protected List<ResourceItem> fetchItems(PagedLoader<ResourceItem> loader, int pageNo, int pageSize) {
                return XimalayaApi.fetchItemList(context, 1, pageNo, pageSize);
            }
        };
    }

    public static PageLoader<ResourceItem> createCategory2Source(Context context) {
        return new ListPageLoader<ResourceItem>() {
            @Override
            protected List<ResourceItem> fetchItems(PagedLoader<ResourceItem> loader, int pageNo, int pageSize) {
                return XimalayaApi.fetchItemList(context, 2, pageNo, pageSize);
            }
        };
    }

    /**
     * Every load call fetches the whole id list again, so a second page repeats the first.
     * PagedLoader drops the repeats, leaving no new items, while a null or empty answer marks the
     * loader exhausted.
     */
    public static PageLoader<Track> createTrackIdSource(Context context, List<Long> trackIds) {
        return new BasePageLoader<Track>() {
            @Override
            public void load(PagedLoader<Track> loader, int pageNo, int pageSize) {
                // all ids are fetched at once, paging arguments are ignored
                XimalayaApi.fetchPaidTracks(trackIds, new DataCallback<List<Track>>() {
                    @Override
                    public void onResult(List<Track> data, boolean outline) {
                        loader.onPageResult(data);
                    }
                });
            }
        };
    }

    /**
     * Requests one page of an album's paid tracks, sorted oldest first. The page number goes to
     * the service unchanged, so the loader's start page must match the service's numbering. For
     * example, album 42, page 1 and size 20 send album_id "42", page "1" and count "20".
     */
    public static PageLoader<Track> createAlbumTrackSource(Context context, long albumId) {
        return new BasePageLoader<Track>() {
            @Override
            public void load(final PagedLoader<Track> loader, int pageNo, int pageSize) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("album_id", "" + albumId);
                params.put("page", "" + pageNo);
                params.put("count", "" + pageSize);
                params.put("sort", "time_asc");
                CommonRequest.getPaidTrackByAlbum(params, new IDataCallBack<TrackList>() {
                    @Override
                    public void onSuccess(TrackList trackList) {
                        handleTracks(trackList);
                    }

                    // A failed request is reported as a null page, which PagedLoader treats as the
                    // end of paging rather than as an error.
                    @Override
                    public void onError(int i, String s) {
                        loader.onPageResult((List<Track>) null);
                    }

                    public void handleTracks(TrackList trackList) {
                        // A null TrackList is treated the same as a failure.
                        loader.onPageResult(trackList == null ? null : trackList.getTracks());
                    }
                });
            }
        };
    }
}
