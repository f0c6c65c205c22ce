// Stand-in for the Ximalaya open SDK's CommonRequest: the Ximalaya open platform is not reachable from here, so
// each request is answered (on the main thread) with an error.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    private static final int ERROR_NOT_AVAILABLE = 604;

    /** The paid tracks of an album (params: album_id, page, count, sort). */
    public static void getPaidTrackByAlbum(Map<String, String> params, final IDataCallBack<TrackList> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NOT_AVAILABLE, "the Ximalaya open platform is not available");
            }
        });
    }
}
