package com.dranemex.sdk.data.common;

public class CacheKeys {
    public static final String SPRITE_KEY_PREFIX = "mk_sprite_";
    public static final String FULLSCREEN_KEY = "mk_fullscreen";
}
