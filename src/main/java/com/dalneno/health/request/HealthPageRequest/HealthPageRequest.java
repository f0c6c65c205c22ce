/*
 * Fetches the wellness page with a GET and turns its mixed list of items into typed objects. The
 * constructor fixes the URL, the method and the result object. requestBackground refuses params
 * whose checkParams fails, and request casts whatever the base request returns. loadResponse binds
 * the body, then converts each raw entry of wellnessItems into the subclass its type number
 * selects and appends it to wellnessItemsList. The nested listener splits completion into typed
 * success and failure callbacks.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class HealthPageRequest extends BaseRequest {
    public static final String URL = "https://wellness-service.example/api/wellness/page";

    public HealthPageRequest() {
        url = URL;
        // One result object per request instance; loadResponse fills it, and the casts in request
        // and in the listener depend on it being a HealthPageResult.
        result = new HealthPageResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    public boolean requestBackground(HealthPageRequestParams params, HealthPageOnResponseListener listener) {
        // A false return means nothing was sent; HealthPageRequestParams adds no checks, so the
        // outcome rests on the base class.
        if (!params.checkParams()) return false;
        return super.requestBackground(params, listener);
    }

    public HealthPageResult request(HealthPageRequestParams params) {
        return (HealthPageResult) super.request(params);
    }

    @Override
    public void loadResponse(String strResponse) {
        ((HealthPageResult) result).response = fromJson(strResponse, HealthPageResult.Response.class);
        HealthPageResult.Response response = ((HealthPageResult) result).response;
        // wellnessItems is a raw List, so Gson holds each entry as a generic map rather than a
        // typed item; conversion runs only when the list is present.
        if (response.result.wellnessItems != null) {
            for (int i = 0; i < response.result.wellnessItems.size(); i++) {
                // Parse each raw item twice: once for its type, then as the concrete subtype
                String json = gson.toJson(response.result.wellnessItems.get(i));
                HealthPageResult.Response.Result.Wellnessitems item = fromJson(json, HealthPageResult.Response.Result.Wellnessitems.class);
                if (item != null) {
                    // Types not listed below are dropped, so wellnessItemsList can be shorter than
                    // the raw list while kept items stay in order. For example, raw types [600,
                    // 999, 1320] give two entries, a Type_600 followed by a Type_1320.
                    switch (item.type) {
                        case 600:
                            HealthPageResult.Response.Result.Wellnessitems_Type_600 itemType600 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_600.class);
                            response.result.wellnessItemsList.add(itemType600);
                            break;
                        case 601:
                            HealthPageResult.Response.Result.Wellnessitems_Type_601 itemType601 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_601.class);
                            response.result.wellnessItemsList.add(itemType601);
                            break;
                        case 710:
                            HealthPageResult.Response.Result.Wellnessitems_Type_710 itemType710 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_710.class);
                            response.result.wellnessItemsList.add(itemType710);
                            break;
                        case 1300:
                            HealthPageResult.Response.Result.Wellnessitems_Type_1300 itemType1300 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_1300.class);
                            response.result.wellnessItemsList.add(itemType1300);
                            break;
                        case 1310:
                            HealthPageResult.Response.Result.Wellnessitems_Type_1310 itemType1310 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_1310.class);
                            response.result.wellnessItemsList.add(itemType1310);
                            break;
                        case 1320:
                            HealthPageResult.Response.Result.Wellnessitems_Type_1320 itemType1320 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_1320.class);
                            response.result.wellnessItemsList.add(itemType1320);
                            break;
                        case 1330:
                            HealthPageResult.Response.Result.Wellnessitems_Type_1330 itemType1330 = fromJson(json, HealthPageResult.Response.Result.Wellnessitems_Type_1330.class);
                            response.result.wellnessItemsList.add(itemType1330);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Callers subclass this and implement both callbacks; the generic result from the base request
     * is cast to HealthPageResult before dispatch.
     */
    public static abstract class HealthPageOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HealthPageResult) result);
            } else {
                onRequestFail((HealthPageResult) result);
            }
        }

        public abstract void onRequestSuccess(HealthPageResult result);

        public abstract void onRequestFail(HealthPageResult result);
    }
}
