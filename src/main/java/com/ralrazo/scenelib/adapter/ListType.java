package com.ralrazo.scenelib.adapter;

/**
 * The two lists under a scene's detail: its comments and the users who liked it.
 */
public enum ListType {
    COMMENT, LIKE
}
