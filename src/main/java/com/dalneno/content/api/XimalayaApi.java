/*
 * Wraps the audio SDK's CommonRequest calls for the content module. fetchItemList turns the
 * asynchronous feed request into a blocking call, using a latch with a timeout. The other fetches
 * are asynchronous and go through answerTo. That helper turns SDK success or error into a single
 * DataCallback.onResult call.
 */
package com.dalneno.content.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.model.ResourceItem;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.XmTrackStatue;
import com.ximalaya.ting.android.opensdk.model.item.ItemList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The content module's calls into the audio SDK. Each answer reaches the DataCallback with outline
 * true (and null data) when the SDK reports an error.
 */
public class XimalayaApi {

    private static final long ITEM_LIST_TIMEOUT_SECONDS = 20;

    /**
     * One page of the feed of content type conType, fetched synchronously: call it off the main
     * thread. Returns null when the page could not be fetched.
     */
    public static List<ResourceItem> fetchItemList(Context context, int conType, int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content_type", "" + conType);
        params.put("page", "" + pageNo);
        params.put("count", "" + pageSize);
        // A one-element array lets the anonymous callback hand its result back to this method's
        // local scope.
        final List<ResourceItem>[] result = new List[1];
        // Counted down on both success and error, so await returns as soon as the SDK answers
        // either way.
        final CountDownLatch done = new CountDownLatch(1);
        CommonRequest.getItemList(params, new IDataCallBack<ItemList>() {
            @Override
            public void onSuccess(ItemList list) {
                // A null list leaves result[0] null, so the caller sees the same null as on a
                // failure.
                if (list != null) {
                    List<ResourceItem> items = new ArrayList<ResourceItem>();
                    for (ItemList.Item item : list.getItems()) {
                        items.add(new ResourceItem(item.getContentType(), item.getResId(), item.getResType(), item.getSourceId()));
                    }
                    result[0] = items;
                }
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                // Nothing is stored on error, so the method returns null.
                done.countDown();
            }
        });
        try {
            // Waits at most 20 seconds; after a timeout the method returns whatever result[0]
            // holds, usually null, and a later answer is not used.
            done.await(ITEM_LIST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see it, then falls through and
            // returns the current result.
            Thread.currentThread().interrupt();
        }
        // The latch's countDown happens-before await returns, so a value written before countDown
        // is visible here.
        return result[0];
    }

    public static void fetchPaidTracks(List<Long> trackIds, DataCallback<List<Track>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Joins the ids with commas, so ids 5 and 9 become "5,9".
        params.put("ids", TextUtils.join(",", trackIds));
        CommonRequest.getBatchTracks(params, answerTo(callback));
    }

    public static void fetchAlbum(long albumId, DataCallback<Album> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", "" + albumId);
        CommonRequest.getAlbum(params, answerTo(callback));
    }

    public static void fetchTrackStatuses(long albumId, DataCallback<List<XmTrackStatue>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", "" + albumId);
        CommonRequest.getTrackStatues(params, answerTo(callback));
    }

    /**
     * Error code and message are dropped: the callback gets (data, false) on success and (null,
     * true) on any error.
     */
    private static <T> IDataCallBack<T> answerTo(final DataCallback<T> callback) {
        return new IDataCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onResult(result, false);
            }

            @Override
            public void onError(int code, String message) {
                callback.onResult(null, true);
            }
        };
    }
}
