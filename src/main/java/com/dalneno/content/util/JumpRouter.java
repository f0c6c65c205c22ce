package com.dalneno.content.util;

import android.content.Context;
import android.content.Intent;

import com.dalneno.content.activity.HomeTransferActivity;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.util.ActivityUtils;

/**
 * Opens the screen of a feed item through HomeTransferActivity: a track (resType 23) in the player,
 * an album (resType 24) in its detail page. The item's ids go along as the CV extras.
 */
public class JumpRouter {

    private static final long RES_TYPE_TRACK = 23;
    private static final long RES_TYPE_ALBUM = 24;

    public static void route(Context context, ResourceItem item) {
        if (context == null || item == null) {
            return;
        }
        Intent intent = new Intent(context, HomeTransferActivity.class);
        if (item.getResType() == RES_TYPE_TRACK) {
            intent.putExtra("ACTION", 200);
            intent.putExtra("PLAY_INDEX", 0);
            intent.putExtra("PLAY_TRACK_ID", item.getResId());
        } else if (item.getResType() == RES_TYPE_ALBUM) {
            intent.putExtra("ACTION", 202);
            intent.putExtra("ALBUM_ID", item.getResId());
        } else {
            return;
        }
        intent.putExtra("CV_RES_ID", item.getResId());
        intent.putExtra("CV_RES_TYPE", item.getResType());
        intent.putExtra("CV_SOURCE_ID", item.getSourceId());
        ActivityUtils.startActivitySafely(context, intent);
    }
}
