package com.ralrazo.scenelib.fragment;

/**
 * What the comment bar under a detail page offers: the full input, fast comments only, nothing
 * (a scene not yet online), or, on an ad page, the ad's own action (download or open its page).
 */
public enum AdoptionType {
    FULL, SIMPLY, DIABLE, ADOPTION_SOFT, ADOPTION_WEB
}
