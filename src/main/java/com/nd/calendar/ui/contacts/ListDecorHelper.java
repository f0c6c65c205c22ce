package com.nd.calendar.ui.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoration of the contacts list: the default picture of a contact (the drawable given), decoded
 * once for the list and dropped when the list goes.
 */
public class ListDecorHelper {
    private Bitmap defaultImage;

    public ListDecorHelper(Context context, int defaultImageRes) {
        defaultImage = BitmapFactory.decodeResource(context.getResources(), defaultImageRes);
    }

    /** Drops the decoded picture. */
    public void clearCache() {
        defaultImage = null;
    }

    /** Frees the picture's memory; the helper is not used after this. */
    public void release() {
        if (defaultImage != null) {
            defaultImage.recycle();
            defaultImage = null;
        }
    }
}
