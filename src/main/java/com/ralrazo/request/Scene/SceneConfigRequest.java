/*
 * Fetches the scene pages' configuration by GET from a fixed address into a SceneConfigResult. The
 * constructor sets the url, the result object and the method. requestBackground sends only when
 * the params pass their check, request returns the base call's result cast back, and loadResponse
 * stores the parsed body in result.response.
 */
package com.ralrazo.request.Scene;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The configuration of the community (scene) pages, such as the banner ad slot.
 */
public class SceneConfigRequest extends BaseRequest {
    public static final String URL = "http://scene-server.example/api/config";

    public SceneConfigRequest() {
        this.url = URL;
        this.result = new SceneConfigResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Routes completion to onRequestSuccess or onRequestFail with the result cast to
     * SceneConfigResult; another class would throw ClassCastException.
     */
    public static abstract class SceneConfigRequestOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((SceneConfigResult) result);
            } else {
                onRequestFail((SceneConfigResult) result);
            }
        }

        public abstract void onRequestSuccess(SceneConfigResult result);

        public abstract void onRequestFail(SceneConfigResult result);
    }

    /**
     * Returns false without sending on a failed params check; null params throw
     * NullPointerException.
     */
    public boolean requestBackground(SceneConfigRequestParams params,
            SceneConfigRequestOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public SceneConfigResult request(SceneConfigRequestParams params) {
        return (SceneConfigResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((SceneConfigResult) result).response =
                fromJson(response, SceneConfigResult.Response.class);
    }
}
