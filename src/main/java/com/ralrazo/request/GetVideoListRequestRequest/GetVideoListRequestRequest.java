/*
 * Fetches one page of a video list by GET and builds a typed item list from it. The constructor
 * sets the result object and the method but no url. requestBackground checks the params, request
 * casts the base result, and the listener splits completion into typed callbacks. loadResponse
 * parses the page, then reads each raw item again by its style into data.listList.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * One page of a video list. The url is the list's page url, given with setUrl; the answer's items
 * are read by their style, style 7 being a video.
 */
public class GetVideoListRequestRequest extends BaseRequest {

    public GetVideoListRequestRequest() {
        this.result = new GetVideoListRequestResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    public static abstract class GetVideoListRequestOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((GetVideoListRequestResult) result);
            } else {
                onRequestFail((GetVideoListRequestResult) result);
            }
        }

        public abstract void onRequestSuccess(GetVideoListRequestResult result);

        public abstract void onRequestFail(GetVideoListRequestResult result);
    }

    public boolean requestBackground(GetVideoListRequestRequestParams params,
            GetVideoListRequestOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public GetVideoListRequestResult request(GetVideoListRequestRequestParams params) {
        return (GetVideoListRequestResult) super.request(params);
    }

    @Override
    public void loadResponse(String response) {
        GetVideoListRequestResult.Response res = fromJson(response, GetVideoListRequestResult.Response.class);
        ((GetVideoListRequestResult) result).response = res;
        // result.response is set before this check, so a caller still sees an answer whose data or
        // list is missing; in that case nothing is added to listList.
        if (res == null || res.data == null || res.data.list == null) {
            return;
        }
        // list holds the raw items; each is read again as the class of its style into listList.
        for (Object raw : res.data.list) {
            // Each raw item is written back to JSON so it can be read twice: first as the base
            // List to learn its style, then as its full class. For {"style":7,"title":"a"} the
            // second read gives a List_Style_7 with title "a"; a style 3 item stays a base List
            // holding only its style.
            String itemStr = gson.toJson(raw);
            GetVideoListRequestResult.Response.Data.List item =
                    fromJson(itemStr, GetVideoListRequestResult.Response.Data.List.class);
            if (item == null) {
                continue;
            }
            if (item.style == 7) {
                item = fromJson(itemStr, GetVideoListRequestResult.Response.Data.List_Style_7.class);
            }
            if (item != null) {
                res.data.listList.add(item);
            }
        }
    }
}
