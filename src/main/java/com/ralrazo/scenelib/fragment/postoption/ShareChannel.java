package com.ralrazo.scenelib.fragment.postoption;

/**
 * Where a post can also be shared; each choice is remembered per user.
 */
public enum ShareChannel {
	sina, tecent, qzone, wx
}
