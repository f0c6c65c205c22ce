/*
 * Builds and sends a GET request for a city's weather page and turns the JSON reply into typed
 * cards. Callers fill a CityWeatherPageRequestParams, then either call requestBackground with a
 * CityWeatherPageOnResponseListener or call request to get the result back directly. loadResponse
 * first parses the whole body into CityWeatherPageResult.Response. It then walks the untyped item
 * list and parses each element a second time into the card class picked by its type code,
 * appending each card to itemsList. The listener turns the generic completion callback into
 * success and failure calls typed to this result.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CityWeatherPageRequest extends BaseRequest
{
    public static final String URL = "https://weatherapi.example/api/weather/homepage?act=210";

    /**
     * super() runs first, so the fields set below replace whatever the base constructor left
     * there; result is the object that loadResponse fills.
     */
    public CityWeatherPageRequest()
    {
        super();
        this.url = URL;
        this.result = new CityWeatherPageResult();
        this.requestMethod = Method.GET;
        this.urlHasInit = true;
    }

    /**
     * Returns false at once when checkParams fails, so no request starts and the listener is never
     * called; otherwise returns whatever the base method returns.
     */
    public boolean requestBackground(CityWeatherPageRequestParams params, CityWeatherPageOnResponseListener onResponseListener)
    {
        if (!params.checkParams())
            return false;
        return super.requestBackground(params, onResponseListener);
    }

    /**
     * Unlike requestBackground, this path hands params to the base without calling checkParams
     * first.
     */
    public CityWeatherPageResult request(CityWeatherPageRequestParams params)
    {
        return (CityWeatherPageResult) super.request(params);
    }

    @Override
    public void loadResponse(String response)
    {
        ((CityWeatherPageResult) result).response = fromJson(response, CityWeatherPageResult.Response.class);
        // Each call replaces the whole response, so itemsList starts empty for every reply and
        // cards from an earlier reply never carry over.
        final CityWeatherPageResult.Response res = ((CityWeatherPageResult) result).response;
        // A missing items array leaves itemsList empty.
        if(res.result.items != null) {
            // Re-parse each raw item into its concrete class chosen by its type code
            for (int i = 0; i < res.result.items.size(); i++) {
                // items is declared without an element type, so its elements are not card objects;
                // each one is written back to JSON text so it can be parsed again under a concrete
                // type.
                final String itemsStr = gson.toJson(res.result.items.get(i));
                // The first pass reads only the shared fields to learn the type code; for example
                // an element with "type":120 reaches case 120 and is then parsed again as
                // Items_Type_120.
                final CityWeatherPageResult.Response.Result.Items items = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items.class);
                if(items != null) {
                    // A code with no case, such as 999, matches nothing and its item is dropped,
                    // so itemsList can be shorter than items but keeps the recognised items in
                    // their original order.
                    switch (items.type) {
                        case 111: {
                            final CityWeatherPageResult.Response.Result.Items_Type_111 items_type_111 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_111.class);
                            res.result.itemsList.add(items_type_111);
                            break;
                        }
                        case 120: {
                            final CityWeatherPageResult.Response.Result.Items_Type_120 items_type_120 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_120.class);
                            res.result.itemsList.add(items_type_120);
                            break;
                        }
                        case 130: {
                            final CityWeatherPageResult.Response.Result.Items_Type_130 items_type_130 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_130.class);
                            res.result.itemsList.add(items_type_130);
                            break;
                        }
                        case 200: {
                            final CityWeatherPageResult.Response.Result.Items_Type_200 items_type_200 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_200.class);
                            res.result.itemsList.add(items_type_200);
                            break;
                        }
                        case 300: {
                            final CityWeatherPageResult.Response.Result.Items_Type_300 items_type_300 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_300.class);
                            res.result.itemsList.add(items_type_300);
                            break;
                        }
                        case 600: {
                            final CityWeatherPageResult.Response.Result.Items_Type_600 items_type_600 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_600.class);
                            res.result.itemsList.add(items_type_600);
                            break;
                        }
                        case 701: {
                            final CityWeatherPageResult.Response.Result.Items_Type_701 items_type_701 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_701.class);
                            res.result.itemsList.add(items_type_701);
                            break;
                        }
                        case 702: {
                            final CityWeatherPageResult.Response.Result.Items_Type_702 items_type_702 = fromJson(itemsStr, CityWeatherPageResult.Response.Result.Items_Type_702.class);
                            res.result.itemsList.add(items_type_702);
                            break;
                        }
                    }
                }
            }
        }
    }

    public static abstract class CityWeatherPageOnResponseListener extends OnResponseListener
    {
        /**
         * Casts the generic result to CityWeatherPageResult and routes it by isSuccess; the
         * failure path gets the same result object, so subclasses handle both outcomes with one
         * type.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result)
        {
            if (isSuccess) {
                onRequestSuccess((CityWeatherPageResult) result);
            } else {
                onRequestFail((CityWeatherPageResult) result);
            }
        }

        public abstract void onRequestSuccess(CityWeatherPageResult result);

        public abstract void onRequestFail(CityWeatherPageResult result);
    }
}
