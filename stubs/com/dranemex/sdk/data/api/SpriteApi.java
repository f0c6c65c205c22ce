/*
 * Each fetch builds a SpriteRequest tagged with the listener and request code set beforehand, adds
 * its parameters and hands it straight to the callback with a failed wrapper; with no callback
 * set, nothing is answered.
 */
package com.dranemex.sdk.data.api;

import net.http.client.callback.ResponseCallback;
import net.http.client.model.SpriteRequest;
import net.http.client.model.SpriteResponseWrapper;

/**
 * Stand-in for the sprite ad server's API. The server can't be had and serves no ad: every
 * fetch is answered at once through the callback with a failed response, carrying the request
 * code, the listener (as tag) and the parameters the caller set.
 */
public class SpriteApi {

    private ResponseCallback mCallback;
    private Object mListener;
    private int mRequestCode;

    public void setCallback(ResponseCallback callback) {
        mCallback = callback;
    }

    public void setListener(Object listener) {
        mListener = listener;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void fetchSprites(String mid, String pid) {
        SpriteRequest request = newRequest();
        request.params.getMap().put("mid", mid);
        request.params.getMap().put("pid", pid);
        answer(request);
    }

    public void fetchProperties(String spriteId) {
        answer(newRequest("sprite_id", spriteId));
    }

    public void fetchActions(String spriteId) {
        answer(newRequest("sprite_id", spriteId));
    }

    public void fetchActionWithAnimations(String spriteId) {
        answer(newRequest("sprite_id", spriteId));
    }

    public void fetchEmotions(String spriteId) {
        answer(newRequest("sprite_id", spriteId));
    }

    public void fetchClothings(String spriteId) {
        answer(newRequest("sprite_id", spriteId));
    }

    public void fetchScenes(int spriteId, String token) {
        SpriteRequest request = newRequest("sprite_id", spriteId);
        request.params.getMap().put("token", token);
        answer(request);
    }

    public void fetchFullScreenAnimations() {
        answer(newRequest());
    }

    private SpriteRequest newRequest(String key, Object value) {
        SpriteRequest request = newRequest();
        request.params.getMap().put(key, value);
        return request;
    }

    private SpriteRequest newRequest() {
        SpriteRequest request = new SpriteRequest();
        request.tag = mListener;
        request.requestCode = mRequestCode;
        return request;
    }

    private void answer(SpriteRequest request) {
        if (mCallback != null) {
            mCallback.onResponse(request, new SpriteResponseWrapper(false, null));
        }
    }
}
