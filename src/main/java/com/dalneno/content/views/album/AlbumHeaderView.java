/*
 * Shows an album's title in a larger font and a price line below it, both inside a 12 dp padded
 * vertical layout. setAlbum fills both texts from the given Album.
 */
package com.dalneno.content.views.album;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.content.util.TextFormatter;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * Header of an album's track list: the album title and, for a paid album, its price.
 */
public class AlbumHeaderView extends LinearLayout {

    private final TextView titleView;
    private final TextView priceView;

    public AlbumHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        // The size is in sp, so it follows the user's font scale.
        titleView.setTextSize(18);
        priceView = new TextView(context);
        addView(titleView);
        addView(priceView);
    }

    public void setAlbum(Album album) {
        // A null album leaves whatever texts were shown before.
        if (album == null) {
            return;
        }
        titleView.setText(album.getAlbumTitle());
        // A paid album priced 9.90 shows "9.9" followed by the unit suffix, and one priced 10.0
        // shows "10". A free album shows the free label in place of a price.
        priceView.setText(album.isPaid() ? TextFormatter.formatDecimal(album.getPrice()) + "看豆" : "免费");
    }
}
