/*
 * Sends a GET for a video's play address and parses the answer into a
 * GetVideoPlayUrlRequestResult. Nothing here assigns url, so the address must be set outside the
 * constructor. requestBackground checks the params before BaseRequest sends them with the typed
 * listener, request casts the base call's result back, and loadResponse fills result.response from
 * the body.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * The play address of one video. The url is the video's fetchUrl, given with setUrl, and extData
 * names the video.
 */
public class GetVideoPlayUrlRequestRequest extends BaseRequest {

    public GetVideoPlayUrlRequestRequest() {
        this.result = new GetVideoPlayUrlRequestResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * onComplete passes the cast result to onRequestSuccess or onRequestFail by the success flag;
     * another result class would throw ClassCastException.
     */
    public static abstract class GetVideoPlayUrlRequestOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((GetVideoPlayUrlRequestResult) result);
            } else {
                onRequestFail((GetVideoPlayUrlRequestResult) result);
            }
        }

        public abstract void onRequestSuccess(GetVideoPlayUrlRequestResult result);

        public abstract void onRequestFail(GetVideoPlayUrlRequestResult result);
    }

    public boolean requestBackground(GetVideoPlayUrlRequestRequestParams params,
            GetVideoPlayUrlRequestOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetVideoPlayUrlRequestResult request(GetVideoPlayUrlRequestRequestParams params) {
        return (GetVideoPlayUrlRequestResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        ((GetVideoPlayUrlRequestResult) result).response = fromJson(response, GetVideoPlayUrlRequestResult.Response.class);
    }
}
