/*
 * Forwards closeDetail, with isNoAnim unchanged, to the callback given at construction; with a
 * null callback the call does nothing.
 */
package com.dalneno.videopaper.activity.msg;

/** Hands the container's requests on to its activity. */
public class DetailMessageDispatcher {

    private final DetailActivityCallback callback;

    public DetailMessageDispatcher(DetailActivityCallback callback) {
        this.callback = callback;
    }

    public void closeDetail(boolean isNoAnim) {
        if (callback != null) {
            callback.closeDetail(isNoAnim);
        }
    }
}
