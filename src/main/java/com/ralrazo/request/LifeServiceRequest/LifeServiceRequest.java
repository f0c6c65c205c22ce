/*
 * Fetches the life service page with a GET request and turns its mixed list of sections into typed
 * objects. loadResponse first parses the body into LifeServiceResult.Response, whose untyped items
 * list keeps each element in whatever raw form Gson built. It then reads each element's type,
 * parses that element again into the matching Items subclass and appends it to itemsList, which
 * holds the typed sections.
 */
package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 生活服务
 */
public class LifeServiceRequest extends BaseRequest {
    public static final String URL = "https://api.calendarservice.example/api/page/lifeservice";

    /**
     * loadResponse casts result, so it must stay a LifeServiceResult.
     */
    public LifeServiceRequest() {
        url = URL;
        result = new LifeServiceResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * Returns false without delegating when checkParams fails; null params throws
     * NullPointerException.
     */
    public boolean requestBackground(LifeServiceRequestParams params, LifeServiceOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Skips checkParams and casts whatever the base returns to LifeServiceResult.
     */
    public LifeServiceResult request(LifeServiceRequestParams params) {
        return (LifeServiceResult) super.request(params);
    }

    /**
     * Runs in two passes: the first fills result.response, the second walks response.result.items
     * in order, so itemsList keeps the reply's order minus dropped entries.
     */
    @Override
    public void loadResponse(String content) {
        ((LifeServiceResult) result).response = fromJson(content, LifeServiceResult.Response.class);
        LifeServiceResult.Response response = ((LifeServiceResult) result).response;
        // Any missing level leaves itemsList empty rather than throwing, since the field
        // initializer already made the list.
        if (response != null && response.result != null && response.result.items != null) {
            for (int i = 0; i < response.result.items.size(); i++) {
                // Each raw element is turned back into JSON so it can be parsed twice: once as the
                // base Items to read type, then as the chosen subclass with all its fields.
                String itemJson = gson.toJson(response.result.items.get(i));
                LifeServiceResult.Response.Result.Items items = fromJson(itemJson, LifeServiceResult.Response.Result.Items.class);
                // A null parse skips the element; an element with no type key reads as 0, matches
                // no case and is dropped, as is any type not listed. Example: an element with type
                // 5002 and dalnenoAdPid1 a parses to type 5002, is reparsed as Items_Type_5002
                // holding that value, and is appended.
                if (items != null)
                    switch (items.type) {
                        case 600:
                            LifeServiceResult.Response.Result.Items_Type_600 items_type_600 = fromJson(itemJson, LifeServiceResult.Response.Result.Items_Type_600.class);
                            response.result.itemsList.add(items_type_600);
                            break;
                        case 1130:
                            LifeServiceResult.Response.Result.Items_Type_1130 items_type_1130 = fromJson(itemJson, LifeServiceResult.Response.Result.Items_Type_1130.class);
                            response.result.itemsList.add(items_type_1130);
                            break;
                        case 5001:
                            LifeServiceResult.Response.Result.Items_Type_5001 items_type_5001 = fromJson(itemJson, LifeServiceResult.Response.Result.Items_Type_5001.class);
                            response.result.itemsList.add(items_type_5001);
                            break;
                        case 5002:
                            LifeServiceResult.Response.Result.Items_Type_5002 items_type_5002 = fromJson(itemJson, LifeServiceResult.Response.Result.Items_Type_5002.class);
                            response.result.itemsList.add(items_type_5002);
                            break;
                    }
            }
        }
    }

    /**
     * Splits onComplete by isSuccess into onRequestSuccess or onRequestFail, both casting to
     * LifeServiceResult.
     */
    public static abstract class LifeServiceOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((LifeServiceResult) result);
            } else {
                onRequestFail((LifeServiceResult) result);
            }
        }

        public abstract void onRequestSuccess(LifeServiceResult result);

        public abstract void onRequestFail(LifeServiceResult result);
    }
}
