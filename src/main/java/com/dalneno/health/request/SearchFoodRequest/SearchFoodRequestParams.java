/*
 * Sends the search as a JSON body: postByJson is set, and getPostParams returns jsonPostParams,
 * which callers fill before requesting.
 */
package com.dalneno.health.request.SearchFoodRequest;

import com.ralrazo.request.RequestParams;

public class SearchFoodRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams = new JsonPostParams();

    public SearchFoodRequestParams() {
        postByJson = true;
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String foodName;

        public int pageSize;

        public int page;
    }
}
