// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.data.common;

public class CacheKeys {
    public static final String SPRITE_KEY_PREFIX = "mk_sprite_";
    public static final String FULLSCREEN_KEY = "mk_fullscreen";
}
