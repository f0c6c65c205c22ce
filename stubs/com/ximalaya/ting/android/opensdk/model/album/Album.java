// Stand-in for the Ximalaya open SDK's Album: an audio album with its paid state.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private long id;
    private String albumTitle;
    private boolean isPaid;
    /** How a paid album is priced (2: bought as a whole). */
    private int composedPriceType;
    /** The price of the whole album, in coins. */
    private double price;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public int getComposedPriceType() {
        return composedPriceType;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Album{id=" + id + ", albumTitle=" + albumTitle + ", isPaid=" + isPaid
                + ", composedPriceType=" + composedPriceType + "}";
    }
}
