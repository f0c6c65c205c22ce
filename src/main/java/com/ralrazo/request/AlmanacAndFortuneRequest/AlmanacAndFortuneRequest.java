/*
 * Fetches almanac and fortune data with a GET to a fixed endpoint and turns the JSON reply into an
 * AlmanacAndFortuneResult. loadResponse decodes the whole Response, then walks the raw
 * almanacItems and fortuneItems arrays and re-decodes each element into the subclass chosen by its
 * type code, appending it to the matching typed list. requestBackground rejects parameters that
 * fail checkParams before anything is sent, request returns the typed result, and the nested
 * listener routes the base completion callback to typed success and failure methods.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄历与运势请求
 */
public class AlmanacAndFortuneRequest extends BaseRequest {
    public  static final String URL = "https://api.weather.example/api/almanac/v2";

    /**
     * The endpoint is fixed, so url is marked as initialised here. requestMethod is GET, unlike the
     * JSON-posting reminder city request, which uses POST.
     */
    public AlmanacAndFortuneRequest() {
        //设置请求参数
        url = URL;
        result = new AlmanacAndFortuneResult();
        requestMethod = Method.GET;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        AlmanacAndFortuneResult realResult = (AlmanacAndFortuneResult) result;

        realResult.response = fromJson(responseStr, AlmanacAndFortuneResult.Response.class);

        AlmanacAndFortuneResult.Response response = ((AlmanacAndFortuneResult) result).response;
        //按类型解析列表数据
        loadAlmanacListData(response.result.almanacItemsList ,response.result.almanacItems);
        loadAlmanacListData(response.result.fortuneItemsList ,response.result.fortuneItems);

    }

    /**
     * 加载数据
     * @param list 新的实体列表
     * @param items 原始数据列表
     */
    private void loadAlmanacListData(ArrayList<AlmanacAndFortuneResult.Response.Result.Almanacitems> list, List items) {
        if (items != null ) {
            for (int i = 0, len = items.size(); i < len; i++) {
                //先读取type,再按type解析为对应实体
                String gsonTemp = gson.toJson(items.get(i));
                AlmanacAndFortuneResult.Response.Result.Almanacitems itemTemp = fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems.class);
                // A null decode result is skipped rather than added.
                if (itemTemp != null) {
                    // Example: raw elements with types 600, 999 and 1120 leave the list holding an
                    // Almanacitems_Type_600 then an Almanacitems_Type_1120, because 999 matches no
                    // case.
                    switch (itemTemp.type) {
                        case 600:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600.class));
                            break;

                        case 601:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601.class));
                            break;

                        case 702:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702.class));
                            break;

                        case 1110:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1110.class));
                            break;

                        case 1120:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.class));
                            break;

                        case 1130:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.class));
                            break;

                        case 1150:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150.class));
                            break;

                        case 1170:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1170.class));
                        break;

                        case 1900:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900.class));
                            break;
                        case 1910:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910.class));
                            break;
                        case 1920:
                            list.add(
                                    fromJson(gsonTemp, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920.class));
                            break;
                        // Unmatched types are dropped, so a new item type needs both a subclass in
                        // AlmanacAndFortuneResult and a case here.
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 业务监听器
     */
    public static abstract class AlmanacAndFortuneOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AlmanacAndFortuneResult) result);
            } else {
                onRequestFail((AlmanacAndFortuneResult) result);
            }
        }

        public abstract void onRequestSuccess(AlmanacAndFortuneResult result);

        public abstract void onRequestFail(AlmanacAndFortuneResult result);
    }

    /**
     * 必要参数检查
     * @param params 参数设置类
     * @return 是否参数检查通过
     */
    public boolean requestBackground(AlmanacAndFortuneRequestParams params, AlmanacAndFortuneOnResponseListener listener) {
        // When checkParams fails this returns false at once and the listener is never called, so
        // callers must act on the false return.
        if (!params.checkParams()) return false;

        return super.requestBackground(params, listener);
    }

    public AlmanacAndFortuneResult request(AlmanacAndFortuneRequestParams params) {
        // The cast relies on the base request returning the result object assigned in the
        // constructor.
        return (AlmanacAndFortuneResult) super.request(params);
    }

}
