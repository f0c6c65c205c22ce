package com.ralrazo.CommData;

/**
 * Keys of the extras passed to the web screens.
 */
public final class IntentKeys {
	public static final String URL = "url";
	public static final String TITLE = "title";

	private IntentKeys() {
	}
}
