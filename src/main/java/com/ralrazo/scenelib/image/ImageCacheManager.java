package com.ralrazo.scenelib.image;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.scenelib.api.SceneApi;

/**
 * Addresses of the scene photos at a given width. A photo is named by its id on the scene server;
 * a value that already is an address (http, https, file) is used as it is.
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    private ImageCacheManager() {
    }

    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /** The address of photo imageId at the given width; the cache key of the image loader too. */
    public String getImageUrl(String imageId, int width) {
        if (TextUtils.isEmpty(imageId)) {
            return "";
        }
        if (imageId.contains("://")) {
            return imageId;
        }
        return SceneApi.BASE_URL + "/photos/" + imageId + "?width=" + width;
    }

    /** The key under which the loader keeps the bitmaps of a photo at the given width. */
    public String getBitmaps(String imageId, int width) {
        return getImageUrl(imageId, width);
    }

    public String buildThumbUrl(String imageId, int width) {
        return getImageUrl(imageId, width);
    }
}
