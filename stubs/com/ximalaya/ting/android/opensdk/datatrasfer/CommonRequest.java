// Stand-in for the Ximalaya open SDK's CommonRequest: the Ximalaya open platform is not reachable from here, so
// each request is answered (on the main thread) with an error.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.XmTrackStatue;
import com.ximalaya.ting.android.opensdk.model.item.ItemList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final int ERROR_NOT_AVAILABLE = 604;

    /** The paid tracks of an album (params: album_id, page, count, sort). */
    public static void getPaidTrackByAlbum(Map<String, String> params, final IDataCallBack<TrackList> callback) {
        answerError(callback);
    }

    /** One album (params: album_id). */
    public static void getAlbum(Map<String, String> params, IDataCallBack<Album> callback) {
        answerError(callback);
    }

    /** Tracks by id (params: ids, comma separated). */
    public static void getBatchTracks(Map<String, String> params, IDataCallBack<List<Track>> callback) {
        answerError(callback);
    }

    /** Whether the user has bought each track of an album (params: album_id). */
    public static void getTrackStatues(Map<String, String> params, IDataCallBack<List<XmTrackStatue>> callback) {
        answerError(callback);
    }

    /** One page of a content feed (params: content_type, page, count). */
    public static void getItemList(Map<String, String> params, IDataCallBack<ItemList> callback) {
        answerError(callback);
    }

    /** The albums the signed-in user has bought (params: page, count). */
    public static void getBoughtAlbums(Map<String, String> params, IDataCallBack<List<Album>> callback) {
        answerError(callback);
    }

    private static void answerError(final IDataCallBack<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NOT_AVAILABLE, "the Ximalaya open platform is not available");
            }
        });
    }
}
