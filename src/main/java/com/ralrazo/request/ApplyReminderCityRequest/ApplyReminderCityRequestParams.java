/*
 * Parameters for the reminder city request: pushType goes into the parameter map and is listed as
 * required, while firstcity travels in a JSON body object returned by getPostParams.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestParams;

public class ApplyReminderCityRequestParams extends RequestParams {

    public ApplyReminderCityRequestParams() {
        //在此增加必要参数检查列表
        needParamsList.add("pushType");

        //非Get请求,以json格式请求
        postByJson = true;
        // Created here so getPostParams has an object to return; firstcity is not among the
        // required names.
        jsonPostParams = new JsonPostParams();
    }

    public static class JsonPostParams {
        public String firstcity;
    }
    public JsonPostParams jsonPostParams;
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }


    public ApplyReminderCityRequestParams setPushType(String pushType) {
        requestParamsMap.put("pushType", pushType);
        return this;
    }
}
