// Stand-in for what the maker's share library (com.nd.android.snsshare) shares, which no registry
// serves: it keeps the title, text, picture (or its address) and link it is made of.
package com.nd.android.snsshare;

import android.graphics.Bitmap;

public class ShareContent {
    public final String title;
    public final String text;
    public final Bitmap image;
    public final String imageUrl;
    public final String linkUrl;

    private ShareContent(String title, String text, Bitmap image, String imageUrl, String linkUrl) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    /** A text with a picture. */
    public static ShareContent ofTextImage(String text, String title, Bitmap image) {
        return new ShareContent(title, text, image, null, null);
    }

    /** A link with its title, text and the address of its picture. */
    public static ShareContent ofLink(String title, String text, String imageUrl, String linkUrl) {
        return new ShareContent(title, text, null, imageUrl, linkUrl);
    }

    /** A picture to share, with its title and text; the flag and the kind are the share service's own. */
    public static ShareContent ofImage(String title, String text, Bitmap image, boolean imageOnly, int kind) {
        return new ShareContent(title, text, image, null, null);
    }
}
