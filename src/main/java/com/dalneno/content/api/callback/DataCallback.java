package com.dalneno.content.api.callback;

/**
 * Answer of a content API call; outline is true when the data could not be fetched from the
 * network.
 */
public interface DataCallback<T> {
    void onResult(T data, boolean outline);
}
