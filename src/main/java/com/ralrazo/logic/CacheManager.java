package com.ralrazo.logic;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's in-memory image caches, emptied when the main screen goes away.
 */
public class CacheManager {
    private static CacheManager instance;

    private final Context context;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** Drops the images held in memory; call on the main thread. */
    public void clear() {
        Glide.get(context).clearMemory();
    }
}
