/*
 * Builds the paid-content feed's rows, each as a padded TextView. The binder first shows a fixed
 * placeholder label for the item's kind, then asks XimalayaApi for the real title. It writes that
 * title only if the row still shows the same item when the answer arrives. Any resType other than
 * 23 is treated as an album.
 */
package com.dalneno.content.item.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalneno.common_list_view.ItemBinder;
import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.model.ResourceItem;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the paid-content feed: a row names the album (resType 24) or track (resType 23) it opens,
 * with the title fetched from the audio SDK once bound.
 */
public class ItemFactory {

    private static final long RES_TYPE_TRACK = 23;

    public static View createItemView(Context context, ResourceItem item) {
        TextView row = new TextView(context);
        // 12 dp on each side, truncated to whole pixels; density 3.0 gives 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    public static ItemBinder<ResourceItem> createItemBinder(Context context, ResourceItem item, View convertView) {
        // Expects a view made by createItemView; any other type fails this cast.
        final TextView row = (TextView) convertView;
        return new ItemBinder<ResourceItem>() {
            /** The item the row shows now; the row's tag holds this binder for the list. */
            private ResourceItem boundItem;

            @Override
            public void bind(final ResourceItem item, int position, boolean isNormal) {
                // Remembered so that a late answer can tell whether the row has since been bound
                // to another item.
                boundItem = item;
                // Only resType 23 asks for a track; every other value takes the album branch.
                if (item.getResType() == RES_TYPE_TRACK) {
                    row.setText("节目");
                    XimalayaApi.fetchPaidTracks(Collections.singletonList(item.getResId()), new DataCallback<List<Track>>() {
                        @Override
                        public void onResult(List<Track> data, boolean outline) {
                            // Compared by reference: if the row was rebound while the request ran,
                            // the stale title is dropped, and on error the placeholder stays.
                            if (boundItem == item && data != null && !data.isEmpty()) {
                                row.setText(data.get(0).getTrackTitle());
                            }
                        }
                    });
                } else {
                    // The placeholder stays when the request fails or returns null.
                    row.setText("专辑");
                    XimalayaApi.fetchAlbum(item.getResId(), new DataCallback<Album>() {
                        @Override
                        public void onResult(Album data, boolean outline) {
                            if (boundItem == item && data != null) {
                                row.setText(data.getAlbumTitle());
                            }
                        }
                    });
                }
            }
        };
    }
}
