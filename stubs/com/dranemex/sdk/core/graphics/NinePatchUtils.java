// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.core.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Builds a nine-patch background from a bitmap carrying its chunk (as a compiled .9 image
 * does).
 */
public class NinePatchUtils {

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            throw new IllegalArgumentException("bitmap has no nine-patch chunk");
        }
        return new NinePatchDrawable(res, bitmap, chunk, null, srcName);
    }
}
