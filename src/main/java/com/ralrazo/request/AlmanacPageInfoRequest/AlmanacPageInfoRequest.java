/*
 * Sends a GET request for the almanac page and turns the reply into a list of typed page items.
 * requestBackground checks the params before it hands off to the base class. loadResponse parses
 * the body into a Response first, then reads each raw item's type code and parses that item again
 * as the matching Items subclass. Each parsed item goes into Response.itemsList. The nested
 * listener gets a generic completion call and passes the same result object on to a typed success
 * or failure callback.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
* 黄历页请求
*/
public class AlmanacPageInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.example/api/almanac";

    /**
     * The constructor fills fields inherited from BaseRequest. The result object is created once
     * per request instance, and loadResponse later stores the parsed Response in it.
     */
    public AlmanacPageInfoRequest() {
        url =URL;
        result =new AlmanacPageInfoResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    /**
     * If params.checkParams() fails, this returns false and sends nothing. Otherwise the return
     * value comes from the base requestBackground.
     */
    public boolean requestBackground(AlmanacPageInfoRequestParams params, AlmanacPageInfoOnResponseListener responseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, responseListener);
    }

    /**
     * Synchronous variant. The cast narrows the base return value to the AlmanacPageInfoResult
     * type that the constructor stores in result.
     */
    public AlmanacPageInfoResult request(AlmanacPageInfoRequestParams params) {
        return (AlmanacPageInfoResult) super.request(params);
    }

    @Override
    public void loadResponse(String responseStr) {
        ((AlmanacPageInfoResult) result).response = fromJson(responseStr, AlmanacPageInfoResult.Response.class);

        // Each call assigns a newly parsed Response, whose itemsList starts as an empty list, so
        // typed items from an earlier load are not added to this one.
        AlmanacPageInfoResult.Response response = ((AlmanacPageInfoResult) result).response;
        if (response.items != null) {
            for (int i = 0; i < response.items.size() ;i++) {
                // items is a raw List, so Gson fills it with generic map-like values, not typed
                // objects. Turning each one back into JSON lets it be parsed twice: once as the
                // base Items to read type, then as the concrete subclass.
                String itemJsonStr = gson.toJson(response.items.get(i));
                AlmanacPageInfoResult.Response.Items tmpItem = fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items.class);
                // Type codes that match no case are dropped without error, and the known ones keep
                // their server order. Example: raw item types [701, 555, 600] give an itemsList
                // holding the 701 item and then the 600 item.
                switch (tmpItem.type) {
                    case 701:
                        AlmanacPageInfoResult.Response.Items_Type_701 item701 = fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_701.class);
                        response.itemsList.add(item701);

                        break;
                    case 600:
                        AlmanacPageInfoResult.Response.Items_Type_600 item600 = fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_600.class);
                        response.itemsList.add(item600);
                        break;
                    case 1110:
                        AlmanacPageInfoResult.Response.Items_Type_1110 item1110 = AlmanacPageInfoResult.Response.Items_Type_1110.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_1110.class)
                        );
                        response.itemsList.add(item1110);
                        break;
                    case 1120:
                        AlmanacPageInfoResult.Response.Items_Type_1120 item1120 = AlmanacPageInfoResult.Response.Items_Type_1120.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_1120.class)
                        );
                        response.itemsList.add(item1120);
                        break;
                    case 1130:
                        AlmanacPageInfoResult.Response.Items_Type_1130 item1130 = AlmanacPageInfoResult.Response.Items_Type_1130.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_1130.class)
                        );
                        response.itemsList.add(item1130);
                        break;
                    case 1140:
                        AlmanacPageInfoResult.Response.Items_Type_1140 item1140 = AlmanacPageInfoResult.Response.Items_Type_1140.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_1140.class)
                        );
                        response.itemsList.add(item1140);
                        break;
                    case 1900:
                        AlmanacPageInfoResult.Response.Items_Type_1900 item1900 = AlmanacPageInfoResult.Response.Items_Type_1900.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_1900.class)
                        );
                        response.itemsList.add(item1900);
                        break;
                    case 2200:
                        AlmanacPageInfoResult.Response.Items_Type_2200 item2200 = AlmanacPageInfoResult.Response.Items_Type_2200.class.cast(
                                fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_2200.class)
                        );
                        response.itemsList.add(item2200);
                        break;
                    case 9101:
                        AlmanacPageInfoResult.Response.Items_Type_9101 item9101 = fromJson(itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_9101.class);
                        // Only sub items of type 2000 are kept. A 9101 item without sub items is
                        // left out and parsing goes on with the next item.
                        if (item9101.items != null) {
                            for (int k = 0; k < item9101.items.size(); k++) {
                                // The nested list is also raw, so each sub item gets the same
                                // two-pass parse: read its type, then parse it as the concrete
                                // class.
                                String item9101_itemJsonStr = gson.toJson(item9101.items.get(k));
                                AlmanacPageInfoResult.Response.Items_Type_9101.Items tmpItem9101_Item = fromJson(item9101_itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_9101.Items.class);
                                switch (tmpItem9101_Item.type) {
                                    case 2000:
                                        AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000 item2000 = AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000.class.cast(
                                                fromJson(item9101_itemJsonStr, AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000.class)
                                        );
                                        item9101.itemsList.add(item2000);
                                        break;
                                }
                            }
                            // The 9101 item is added even when none of its sub items had type
                            // 2000, so its itemsList may be empty.
                            response.itemsList.add(item9101);
                        }

                        break;

                }
            }
        }

    }

    /**
     * Adapts the generic onComplete(boolean, Result) into the two typed abstract callbacks. The
     * isSuccess flag alone decides which one runs.
     */
    public static abstract class AlmanacPageInfoOnResponseListener extends OnResponseListener {
        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                // Both branches cast the same result object, so the failure callback also gets an
                // AlmanacPageInfoResult, possibly with a null or partly filled response.
                onRequestSuccess((AlmanacPageInfoResult) result);
            } else {
                onRequestFail((AlmanacPageInfoResult) result);
            }
        }
        /**
        * 成功回调
        * @param result  获取结果
        */
        public abstract void onRequestSuccess(AlmanacPageInfoResult result );
        /**
        * 失败回调
        * @param result 获取结果
        */
        public abstract void onRequestFail(AlmanacPageInfoResult result );
    }
}
